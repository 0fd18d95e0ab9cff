package standin;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the device's native image library (libimagepipeline, Fresco's native memory and JPEG transcoder),
 * which the host lacks: a Robolectric shadow, named in robolectric.properties, that has the image pipeline run with
 * its native code off, so it keeps fetched images in Java memory and transcodes them in Java, as Fresco offers.
 */
@Implements(ImagePipelineExperiments.class)
public class FrescoWithoutNativeCode {
	@Implementation
	protected boolean isNativeCodeDisabled() {
		return true;
	}
}
