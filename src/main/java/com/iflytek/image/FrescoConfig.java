/*
 * Builds the configuration to hand to Fresco's initialization, a new instance on every call.
 */
package com.iflytek.image;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * The image pipeline's configuration: down-sampling on, and Java buffers and codecs instead of
 * Fresco's native ones, so it also runs where the native libraries can't load.
 */
public class FrescoConfig {

	public static ImagePipelineConfig getsImagePipelineConfig(Context context) {
		ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
				.setDownsampleEnabled(true)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
		// The native-code switch sits on the experiments builder, so it is set apart from the
		// chain but must still come before build.
		builder.experiment().setNativeCodeDisabled(true);
		return builder.build();
	}
}
