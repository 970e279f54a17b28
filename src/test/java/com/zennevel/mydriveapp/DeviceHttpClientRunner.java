package com.zennevel.mydriveapp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs the app's tests with Apache HttpClient 4.5 (the AWS SDK's HTTP client) loaded as a whole from the
 * test classpath, instead of mixed with the few old org.apache.http classes that Android's
 * framework (android-all) still carries; those lack fields 4.5 reads (AllowAllHostnameVerifier.
 * INSTANCE), so the AWS SDK cannot build its HTTP client next to them.
 */
public class DeviceHttpClientRunner extends RobolectricTestRunner {

    public DeviceHttpClientRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.").build();
    }
}
