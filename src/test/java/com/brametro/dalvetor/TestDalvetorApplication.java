package com.brametro.dalvetor;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of DalvetorApplication (a Test-prefixed class in the same package). The
 * host has no native libraries (no nativeLibraryDir), so Fresco's SoLoader is put in test mode first; then
 * DalvetorApplication.onCreate runs whole.
 */
public class TestDalvetorApplication extends DalvetorApplication {
	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
