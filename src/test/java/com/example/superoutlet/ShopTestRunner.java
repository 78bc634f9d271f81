package com.example.superoutlet;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import shopserver.SharedShop;

/**
 * Robolectric, with the shop-server stand-in started first and shared by all sandboxes. The app's
 * tests run with it.
 */
public class ShopTestRunner extends RobolectricTestRunner {

    public ShopTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        SharedShop.server();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("shopserver")
                // Umeng's class files lack the stack maps that the verifier needs; instrumenting
                // them makes Robolectric write them anew, with the maps
                .addInstrumentedPackage("com.umeng")
                .build();
    }
}
