/*
 * Runs an optional GL pass that enlarges frames with a downloaded filter, plus plain OES and RGB
 * display passes. The static init starts the filter download and a remote query whose answer is
 * stored as a support value. initGl checks that value or a model list, loads the filter into a
 * texture, and builds the programs and vertex buffers. When the feature is both switched on and
 * active, getTexture scales the size by zoomFactor. It then chains three passes (OES input to YUV,
 * filter zoom, blend back to RGB) and returns the blended texture or the untouched input.
 */
package com.telvelia.sdk.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.telvelia.sdk.filter2.FilterInfo;
import com.telvelia.sdk.filter2.GlProgram;
import com.telvelia.sdk.filter2.RenderTarget;
import com.telvelia.sdk.model.util.ReleaseParser;
import com.telvelia.sdk.shader.ShaderSources;
import com.telvelia.sdk.gl.GlUtil;
import com.telvelia.sdk.util.SupportPreferences;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelveLiaManager {

    /**
     * Consulted only when no support value is stored, and matched exactly against Build.MODEL.
     */
    private final static List<String> supportedModels = Arrays.asList(new String[] {
            "OPPO R11s", "MI_6", "cht_mrd"
    });

    /**
     * progYuv, progZoom, progBlend and progDisplayRgb stay null unless initGl loaded a filter;
     * progOes is created on every initGl.
     */
    private GlProgram progYuv, progZoom, progBlend, progDisplayRgb, progOes;
    /**
     * Set from the filter in setupFilter; getTexture multiplies both sides by it, so a 640x360
     * request with factor 2 renders at 1280x720.
     */
    private int zoomFactor = 1;
    /**
     * GL texture id holding the filter weights, sampled as SamplerFilter by the zoom pass.
     */
    private int texFilter;

    /**
     * Full-screen quad corners in the order top-left, bottom-left, bottom-right, top-right;
     * texCoords gives each corner the matching texture corner.
     */
    private float[] vertexCoords = new float[] {
            -1f, 1f,
            -1f, -1f,
            1f, -1f,
            1f, 1f,
    };
    private float[] texCoords = new float[] {
            0f, 1f,
            0f, 0f,
            1f, 0f,
            1f, 1f,
    };

    /**
     * Same corners ordered bottom-left, bottom-right, top-left, top-right; with flippedTexCoords
     * each corner still samples the matching texture corner, so only the vertex order differs and
     * flippedIndices must be paired with it.
     */
    private float[] flippedVertexCoords = new float[] {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };
    private float[] flippedTexCoords = new float[] {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    /**
     * Triangles 0-1-2 and 0-2-3 share the diagonal from top-left to bottom-right and together
     * cover the quad.
     */
    private final short [] indices = new short [] {0, 1, 2, 0, 2, 3};
    /**
     * Triangles 0-1-2 and 1-2-3 share the diagonal from bottom-right to top-left, matching the
     * flipped vertex order.
     */
    private final short [] flippedIndices = new short [] {0, 1, 2, 1, 2, 3};
    /**
     * Each group of three holds the Y, U and V weights of one of R, G and B. The Y weights 0.299 +
     * 0.587 + 0.114 sum to 1, so white maps to Y = 1. Its U sum (-0.169 - 0.331 + 0.5) and V sum
     * (0.5 - 0.419 - 0.081) both come to 0.
     */
    private final float[] rgbToYuvMatrix = new float[] {
            0.299f, -0.169f, 0.5f,
            0.587f, -0.331f, -0.419f,
            0.114f, 0.5f, -0.081f
    };
    private final float[] yuvToRgbLimitedMatrix = new float[] {
            1.164f, 1.164f, 1.164f,
            0f, -0.392f, 2.017f,
            1.596f, -0.813f, 0f
    };
    /**
     * Used by blend to return to RGB; each group of three holds the R, G and B weights of one of
     * Y, U and V, so Y passes to all three with weight 1.
     */
    private final float[] yuvToRgbFullMatrix = new float[] {
            1f, 1f, 1f,
            0f, -0.343f, 1.765f,
            1.4f, -0.711f, 0f
    };
    private final float[] yuvToRgbBt709Matrix = new float[] {
            1.164f, 1.164f, 1.164f,
            0f, -0.213f, 2.112f,
            1.793f, -0.533f, 0f
    };
    /**
     * Cleared by initPrograms and set by setupFbos on first use, so render targets keep the size
     * of the first getTexture call after the programs are built.
     */
    private boolean fbosReady = false;
    /**
     * The caller's switch; getTexture processes frames only when this and telveLiaActive, which
     * initGl sets only after loading a filter, are both true.
     */
    private boolean telveLiaOn = false;
    private boolean telveLiaActive = false; //this is to verify whether TelveLia modules are working well
    private Context context;
    public TelveLiaManager(Context context) {
        this.context = context;
    }


    /**
     * Allocates render targets at the already-zoomed size; calls with a different size do nothing
     * until initPrograms resets fbosReady.
     */
    private void setupFbos(int targetWidth, int targetHeight) {
        if (!fbosReady) {
            Log.i("TelveLiaManager", "setupFBOs");
            if(progYuv != null) {
                progYuv.allocateTarget(targetWidth, targetHeight);
            }
            if(progZoom != null) {
                progZoom.allocateTarget(targetWidth, targetHeight);
            }
            if(progBlend != null) {
                progBlend.allocateTarget(targetWidth, targetHeight);
            }
            fbosReady = true;
        }
    }


    /**
     * Both steps are asynchronous, so an initGl that runs before the download callback has set the
     * filename finds no local file and leaves the feature inactive.
     */
    public static void init(Context context) {
        FilterLoader filterLoader = FilterLoader.getInstance();
        filterLoader.downloadFilter(context);

        // remote support criteria
        fetchRemoteSupport(context);

    }

    /**
     * Needs a loaded FilterInfo, because ShaderSources is configured from it before any shader
     * source is fetched; resetting fbosReady gives the new programs targets on the next
     * getTexture.
     */
    private void initPrograms(FilterInfo filterInfo) {
        Log.i("TelveLiaManager", "initTelveLiaPrograms");
        fbosReady = false;
        ShaderSources.getInstance().configure(filterInfo, new RenderTarget(0, 0));
        progYuv = new GlProgram();
        progYuv.init(ShaderSources.getInstance().getBasicVertexShader(), ShaderSources.getInstance().getExternalYuvFragmentShader());
        progZoom = new GlProgram();
        progZoom.init(ShaderSources.getInstance().buildBlurVertexShader(), ShaderSources.getInstance().buildEdgeAwareFragmentShader());
        progBlend = new GlProgram();
        progBlend.init(ShaderSources.getInstance().buildBlurVertexShader(), ShaderSources.getInstance().buildMaskFragmentShader());
        progDisplayRgb = new GlProgram();
        progDisplayRgb.init(ShaderSources.getInstance().getMatrixVertexShader(), ShaderSources.getInstance().getPassthroughFragmentShader());
    }

    /**
     * Returns false when FilterInfo reports nothing loaded, leaving zoomFactor and texFilter
     * unchanged. The weight texture is stride / 3 * channels wide and channels * count tall:
     * stride 9, 4 channels and 8 filters give 12 by 32.
     */
    private boolean setupFilter(File filterFile) {
        Log.i("TelveLiaManager", "setupFilter");
        FilterInfo.getInstance().load(filterFile);
        FilterInfo filterInfo = FilterInfo.getInstance();
        if (filterInfo.isLoaded()) {
            zoomFactor = filterInfo.getZoomFactor();
            int channels = filterInfo.getChannels();
            // upload the filter weights as a texture
            texFilter = GlUtil.createTexture(filterInfo.getStride() / 3 * channels,
                    channels * filterInfo.getCount(),
                    GlUtil.toFloatBuffer(filterInfo.getFilter()));
            Log.i("TelveLiaManager", "setupFilter: mTexFilter = " + texFilter);
            return true;
        }
        return false;
    }

    /**
     * Returns 0 when progBlend was never built, which getTexture treats as no replacement; the
     * three passes must run in this order because each samples an earlier pass's target.
     */
    private int getZoomedTexture(int texture, int targetWidth, int targetHeight) {
        if (progBlend == null) {
            return 0;
        }
        Log.i("TelveLiaManager", "getZoomedTexture");
        convertRgbToYuv(texture, targetWidth, targetHeight);
        zoomWithFilter(targetWidth, targetHeight);
        blend(targetWidth, targetHeight);
        Log.i("TelveLiaManager", "getZoomedTexture: texture = " + progBlend.getTexture());
        return progBlend.getTexture();
    }

    /**
     * Samples the YUV target together with the weight texture; the texel sizes let the shader step
     * one pixel, for example 1 / 1280 = 0.00078125 on a 1280-wide target.
     */
    private void zoomWithFilter(int targetWidth, int targetHeight) {
        if (progZoom == null) {
            return;
        }

        Log.i("TelveLiaManager", "zoomWithFilter: mProgYuv.getTexture() = " + progYuv.getTexture());
        int[] targets = new int[] {
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_2D
        };
        int[] textures = new int[] {
                progYuv.getTexture(),
                texFilter
        };
        String[] ints = new String[] {
                "SamplerYUV",
                "SamplerFilter"
        };
        String[] floats = new String[] {
                "texelWidth",
                "texelHeight"
        };
        float[] floatvalues = new float[] {
                1f / targetWidth,
                1f / targetHeight
        };
        progZoom.draw(targets, textures, ints, floats, floatvalues, null, null, 0, 0,
                targetWidth, targetHeight, true);
    }

    /**
     * Sends Build.MODEL to the service and handles the reply on OkHttp's callback thread; a parse
     * result of -2 is not stored, so the previous stored value keeps deciding support, or the
     * model list does if none is stored.
     */
    private static void fetchRemoteSupport(final Context context) {
        String url = String.format("http://api.example/hydra/api/TelveLiaInfo?deviceName=%s&os=%s&apiLevel=%s", Build.MODEL, "Android", "23");

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e2) {
                Log.i("TelveLiaManager", "getRemoteTelveLiaSupport onFailure, exception = " + e2.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                int parsedResult = ReleaseParser.parseEnableTelveLia(result);
                Log.i("TelveLiaManager", "getRemoteTelveLiaSupport onResponse, result = " + result + ", parseResult = " + parsedResult);
                if (parsedResult != -2) {
                    SupportPreferences.setSupport(context, parsedResult);
                }

            }
        });
    }

    private boolean isDeviceSupported() {
        // -1: no stored preference, fall back to the known model list
        int prefSupport = SupportPreferences.getSupport(context);
        Log.i("TelveLiaManager", "isDeviceSupportTelveLia: prefSupport = " + prefSupport);
        // A stored 1 enables the feature and any other stored value, such as 0, disables it
        // regardless of the model list.
        return prefSupport == -1 ? supportedModels.contains(Build.MODEL) : prefSupport == 1;
    }

    /**
     * Built on every initGl, independent of device support, so displayOes can draw even when the
     * zoom path is inactive.
     */
    private void initOesProgram() {
        Log.i("TelveLiaManager", "initOesProgram");
        progOes = new GlProgram();
        progOes.init(ShaderSources.getInstance().getMatrixVertexShader(), ShaderSources.getInstance().getExternalOesFragmentShader());
    }

    /**
     * Combines the original YUV target with the zoomed output, converts to RGB with the full-range
     * matrix, and draws into progBlend's target, whose texture getZoomedTexture returns.
     */
    private void blend(int targetWidth, int targetHeight) {
        if (progBlend == null) {
            return;
        }
        Log.i("TelveLiaManager", "blend: mProgZoom.getTexture() = " + progZoom.getTexture());
        int[] targets = new int[] {
                GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_2D
        };
        int[] textures = new int[] {
                progYuv.getTexture(),
                progZoom.getTexture()
        };
        String[] matrixUniformNames = new String[] {
                "colorConversionMatrix"
        };
        FloatBuffer[] matrixUniformBufferss = new FloatBuffer[] {
                GlUtil.toFloatBuffer(yuvToRgbFullMatrix)
        };
        String[] ints = new String[] {
                "SamplerYUV",
                "SamplerZoom"
        };
        progBlend.draw(targets, textures, ints, null, null, matrixUniformNames, matrixUniformBufferss, 0, 0,
                targetWidth, targetHeight, true);
    }

    /**
     * Reads the external OES input texture and writes YUV into progYuv's target at the zoomed
     * size, the first of the three passes.
     */
    private void convertRgbToYuv(int texture, int targetWidth, int targetHeight) {
        if (progYuv == null) {
            return;
        }
        Log.i("TelveLiaManager", "convertRGB2YUV: input texture = " + texture);
        int[] targets = new int[] {GLES11Ext.GL_TEXTURE_EXTERNAL_OES};
        int[] textures = new int[] {texture};
        String[] matrixUniformNames = new String[] {
                "colorConversionMatrix"
        };
        FloatBuffer[] matrixUniformBufferss = new FloatBuffer[] {
                GlUtil.toFloatBuffer(rgbToYuvMatrix)
        };
        String[] ints = new String[] {
                "inputImageTexture",
        };
        progYuv.draw(targets, textures, ints, null, null, matrixUniformNames, matrixUniformBufferss, 0, 0,
                targetWidth, targetHeight, true);
    }

    /**
     * Must run after initPrograms, otherwise every program is null and nothing is uploaded; the
     * display program gets the flipped vertex order, the processing passes the plain one.
     */
    private void setupVbos() {
        Log.i("TelveLiaManager", "setupZoomAIVBOs");
        if(progYuv != null) {
            progYuv.uploadVertices(vertexCoords, texCoords, indices);
        }
        if(progZoom != null) {
            progZoom.uploadVertices(vertexCoords, texCoords, indices);
        }
        if(progBlend != null) {
            progBlend.uploadVertices(vertexCoords, texCoords, indices);
        }
        if (progDisplayRgb != null) {
            progDisplayRgb.uploadVertices(flippedVertexCoords, flippedTexCoords, flippedIndices);
        }
    }

    private void setupOesVbos() {
        Log.i("TelveLiaManager", "setupOesVBOs");
        if(progOes != null) {
            progOes.uploadVertices(flippedVertexCoords, flippedTexCoords, flippedIndices);
        }
    }

    /**
     * Returns a one-entry map from the texture to draw to whether it was replaced. When the
     * feature is off or inactive, or getZoomedTexture yields 0, the key is the input texture with
     * false.
     */
    public Map<Integer, Boolean> getTexture(int texture, int targetWidth, int targetHeight) {
        Log.i("TelveLiaManager", "getTexture: bTelveLiaOn = " + telveLiaOn + ", bTelveLiaOnStatus = " + telveLiaActive
                + ", width = " + targetWidth + ", height = " + targetHeight);
        Map<Integer, Boolean> map = new HashMap<>();
        boolean replaced = false;

        if (telveLiaOn && telveLiaActive) {
            targetWidth *= zoomFactor;
            targetHeight *= zoomFactor;
            setupFbos(targetWidth, targetHeight);

            int mediaPlayerExSurfaceTexture = getZoomedTexture(texture, targetWidth, targetHeight);
            if (mediaPlayerExSurfaceTexture != 0) {
                texture = mediaPlayerExSurfaceTexture;
                replaced = true;
            }
        }

        map.put(texture, replaced);
        return map;
    }

    /**
     * Support is checked again on each call. On success the filter load, program creation and VBO
     * upload must happen in that order; if the filter fails to load, telveLiaActive is cleared.
     * The OES program and its buffers are set up in every case.
     */
    public void initGl() {
        Log.i("TelveLiaManager", "initGL TelveLia params");
        if(isDeviceSupported()) {
            Log.i("TelveLiaManager", "initGL device support TelveLia");
            FilterLoader filterLoader = FilterLoader.getInstance();
            File filterFile =  filterLoader.getLocalFilterFile(context);
            if(setupFilter(filterFile)) {
                telveLiaActive = true;
                initPrograms(FilterInfo.getInstance());
                setupVbos();
            } else {
                telveLiaActive = false;
            }
        }
        Log.i("TelveLiaManager", "initGL: bTelveLiaOnStatus = " + telveLiaActive);
        initOesProgram();
        setupOesVbos();
    }

    /**
     * Does nothing unless initGl built the processing programs; draws a 2D texture at x, y with
     * the caller's texMatrix, such as the texture returned by a replacing getTexture call.
     */
    public void displayRgb(int textureId, FloatBuffer[] matrixUniformBufferss, int targetWidth, int targetHeight, int x, int y) {
        if (progDisplayRgb == null) {
            return;
        }
        Log.i("TelveLiaManager", "displayRgb: input texture = " + textureId);
        int[] targets = new int[] {GLES20.GL_TEXTURE_2D};
        int[] textures = new int[] {textureId};
        String[] matrixUniformNames = new String[] {
                "texMatrix"
        };
        String[] ints = new String[] {
                "inputImageTexture"
        };
        progDisplayRgb.draw(targets, textures, ints, matrixUniformNames, matrixUniformBufferss,
                x, y, targetWidth, targetHeight, false);

    }

    /**
     * Read on the next getTexture call, and only matters if initGl also set telveLiaActive.
     */
    public void setTelveLiaOn(boolean bTelveLiaOn) {
        Log.i("TelveLiaManager", "setTelveLiaOn: telveLiaOn = " + bTelveLiaOn);
        telveLiaOn = bTelveLiaOn;
    }

    /**
     * Draws an external OES texture unprocessed at x, y with the caller's texMatrix; before
     * initGl, progOes is null and nothing is drawn.
     */
    public void displayOes(int textureId, FloatBuffer[] umMatrixBuffers, int viewWidth, int viewHeight, int x, int y) {
        if (progOes == null) {
            return;
        }
        Log.i("TelveLiaManager", "displayOes: input texture = " + textureId);
        int[] targets = new int[] {GLES11Ext.GL_TEXTURE_EXTERNAL_OES};
        int[] textures = new int[] {textureId};
        String[] matrixUniformNames = new String[] {
                "texMatrix"
        };
        String[] ints = new String[] {
                "sampler2d",
        };
        progOes.draw(targets, textures, ints, matrixUniformNames, umMatrixBuffers,
                x, y, viewWidth, viewHeight, false);
    }
}
