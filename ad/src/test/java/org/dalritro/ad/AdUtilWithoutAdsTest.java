/*
 * Loads a separate copy of AdUtil through a class loader that refuses the implementation's
 * package, then calls that copy only by reflection, since its classes differ from the ones this
 * test is compiled against. Each call is expected to run without an implementation, with hasAd
 * answering false and getAdApps null.
 */
package org.dalritro.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * AdUtil where the ad implementation can't be loaded: its classes in a loader that hides it.
 */
public class AdUtilWithoutAdsTest {
    @Test
    public void withoutAnImplementationNothingIsPassedOn() throws Exception {
        URL[] urls = {AdUtil.class.getProtectionDomain().getCodeSource().getLocation(),
                Context.class.getProtectionDomain().getCodeSource().getLocation()};
        // The platform loader as parent finds neither AdUtil nor Context nor the rest of their
        // code sources, so this loader defines them itself and every lookup of the refused prefix
        // reaches findClass.
        ClassLoader noAds = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                if (name.startsWith("com.anttek.")) {
                    throw new ClassNotFoundException(name);
                }
                return super.findClass(name);
            }
        };
        Class<?> util = noAds.loadClass(AdUtil.class.getName());
        assertEquals(false, util.getMethod("hasAd").invoke(null));
        util.getMethod("pause").invoke(null);
        util.getMethod("resume").invoke(null);
        util.getMethod("destroy").invoke(null);
        // The parameter type must come from the same loader, because the Context class of this
        // test's loader is a different class to the copy.
        Method getAdApps = util.getMethod("getAdApps", noAds.loadClass(Context.class.getName()));
        // A null Context is enough, as the copy is expected to return null without touching it.
        assertNull(getAdApps.invoke(null, (Object) null));
    }
}
