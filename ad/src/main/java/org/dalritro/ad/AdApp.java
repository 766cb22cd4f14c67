package org.dalritro.ad;

/**
 * An app that the ad implementation promotes (see AdUtil.getAdApps).
 */
public class AdApp {
}
