/*
 * Stand-in for the rooted device's root access (RootTools), which can't be had here.
 * Settings (system properties): device.rooted and device.granted (true or false, default false)
 * say whether the device is rooted and grants root access; device.system names the folder that
 * stands for the device's /system (default target/device/system). Copies and deletes act for
 * real there; other paths are this machine's. Remount, shell commands and the restart are only
 * printed as what the device was told.
 */
package com.stericson.RootTools;

import com.stericson.RootTools.execution.Shell;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class RootTools {
    private static final String SYSTEM = "/system/";

    public static boolean isRootAvailable() {
        return Boolean.getBoolean("device.rooted");
    }

    public static boolean isAccessGiven() {
        return isRootAvailable() && Boolean.getBoolean("device.granted");
    }

    /**
     * Ignores remountAsRw and preserveFileAttributes, unlike RootTools, which remounts the
     * destination read-write first when asked and can keep the file's attributes.
     */
    public static boolean copyFile(String source, String destination, boolean remountAsRw, boolean preserveFileAttributes) {
        try {
            File to = onDevice(destination);
            to.getParentFile().mkdirs();
            Files.copy(onDevice(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFileOrDirectory(String target, boolean remountAsRw) {
        return onDevice(target).delete();
    }

    public static boolean remount(String file, String mountType) {
        System.out.println("device: mount -o remount," + mountType + " " + file);
        return true;
    }

    /**
     * Never throws, unlike RootTools, whose getShell can fail with IOException, TimeoutException
     * or RootDeniedException.
     */
    public static Shell getShell(boolean root) {
        return new Shell(root);
    }

    public static void restartAndroid() {
        System.out.println("device: restart");
    }

    private static File onDevice(String path) {
        if (path.startsWith(SYSTEM)) {
            return new File(System.getProperty("device.system", "target/device/system"), path.substring(SYSTEM.length()));
        }
        return new File(path);
    }
}
