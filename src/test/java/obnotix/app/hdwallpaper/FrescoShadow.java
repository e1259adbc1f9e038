package obnotix.app.hdwallpaper;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host has none of Fresco's native code, which its default pipeline needs: MyApplication's
 * Fresco.initialize(context) gets the pipeline with Java memory, transcoder and no native code.
 */
@Implements(Fresco.class)
public class FrescoShadow {
    @Implementation
    protected static void initialize(Context context) {
        // Calls the overload that takes a config, which this shadow does not replace, so this does
        // not call itself. Buffer memory chunks and the Java transcoder keep the pipeline off
        // native code.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build(), null, false);
    }
}
