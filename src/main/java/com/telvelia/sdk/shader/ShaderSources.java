/*
 * Holds fixed GLSL shader texts and generates three filter shaders whose loops are unrolled from
 * values copied out of FilterInfo. configure must run before any build method, since they embed
 * patchSize, ctSize, zoomFactor and the three bin counts as literals. buildBlurVertexShader emits
 * a row of offset coordinates that the edge-aware and mask fragment shaders combine into a square
 * grid around each pixel. The edge-aware shader measures local gradient structure, uses it and the
 * pixel position to pick a texel in the filter texture, and sums the weighted patch. The mask
 * shader blends two luma inputs by how much their local comparison patterns disagree, then
 * converts to RGB.
 */
package com.telvelia.sdk.shader;

import com.telvelia.sdk.filter2.FilterInfo;
import com.telvelia.sdk.filter2.RenderTarget;

public class ShaderSources {
    private static ShaderSources instance = null;

     private RenderTarget renderTarget;

     private int zoomFactor;
     private int patchSize;
     private int ctSize;
     private int qangle;
     private int qcoherence;
     private int qstrength;

     /**
      * GLSL ES 1.00 style with no version line: position passes straight through and texCoord is
      * forwarded to the fragment stage.
      */
     private final String basicVertexShader = " attribute vec4 position;\n" +
                " attribute vec2 texCoord;\n" +
                " \n" +
                " varying vec2 texCoordVarying;\n" +
                " \n" +
                " void main()\n" +
                " {\n" +
                "    gl_Position = position;\n" +
                "    texCoordVarying = texCoord;\n" +
                " }";

    /**
     * texCoord is a vec4, so when a buffer feeds only two components GL fills z with 0 and w with
     * 1, letting the translation part of texMatrix apply before .xy is kept.
     */
    private final String matrixVertexShader = " attribute vec4 position;\n" +
            " attribute vec4 texCoord;\n" +
            " \n" +
            " varying vec2 texCoordVarying;\n" +
            " \n" +
            " uniform mat4 texMatrix;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "    gl_Position = position;\n" +
            "    texCoordVarying = (texMatrix * texCoord).xy;\n" +
            " }";

    private final String passthroughFragmentShader = " varying highp vec2 texCoordVarying;\n" +
            " precision mediump float;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     gl_FragColor = texture2D(inputImageTexture, texCoordVarying);\n" +
            " }";

    /**
     * Subtracts 16/255 from luma and 0.5 from the two chroma values, read from the red and alpha
     * channels of SamplerUV, before multiplying by colorConversionMatrix.
     */
    private final String yuvFragmentShader =   "varying highp vec2 texCoordVarying;\n" +
            " precision mediump float;\n" +
            " \n" +
            " uniform sampler2D SamplerY;\n" +
            " uniform sampler2D SamplerUV;\n" +
            " uniform mat3 colorConversionMatrix;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "    mediump vec3 yuv;\n" +
            "    lowp vec3 rgb;\n" +
            "    n" +
            "    // Subtract constants to map the video range start at 0\n" +
            "    yuv.x = (texture2D(SamplerY, texCoordVarying).r - (16.0/255.0));\n" +
            "    yuv.yz = (texture2D(SamplerUV, texCoordVarying).ra - vec2(0.5, 0.5));\n" +
            "    \n" +
            "    rgb = colorConversionMatrix * yuv;\n" +
            "    \n" +
            "    gl_FragColor = vec4(rgb,1);\n" +
            " }";

    /**
     * Multiplies the sampled rgb by colorConversionMatrix, then adds 0.5 to the last two
     * components and writes the result as the colour.
     */
    private final String externalYuvFragmentShader = "#extension GL_OES_EGL_image_external : require\n" +
            "varying highp vec2 texCoordVarying;\n" +
            " \n" +
            " uniform samplerExternalOES inputImageTexture;\n" +
            " uniform mediump mat3 colorConversionMatrix;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec3 yuv = colorConversionMatrix * texture2D(inputImageTexture, texCoordVarying).rgb;\n" +
            "     yuv.yz = yuv.yz + vec2(0.5, 0.5);\n" +
            "     \n" +
            "     gl_FragColor = vec4(yuv, 1);\n" +
            " }";

    private ShaderSources() {
    }

    public static synchronized ShaderSources getInstance() {
        if (instance == null) {
            instance = new ShaderSources();
        }
        return instance;
    }

    /**
     * Before a successful FilterInfo.load these getters report zoomFactor 1 and zero for the rest,
     * and the build methods would embed those values.
     */
    public void configure(FilterInfo filterInfo, RenderTarget renderTarget) {
        zoomFactor = filterInfo.getZoomFactor();

        patchSize = filterInfo.getPatchSize();
        ctSize = filterInfo.getCtSize();
        qangle = filterInfo.getQangle();
        qstrength = filterInfo.getQstrength();
        qcoherence = filterInfo.getQcoherence();

        this.renderTarget = renderTarget;
    }

    public String getBasicVertexShader() {
        return basicVertexShader;
    }

    public String getMatrixVertexShader() {
        return matrixVertexShader;
    }

    public String getPassthroughFragmentShader() {
        return passthroughFragmentShader;
    }

    /**
     * Builds a fresh string on each call; the external sampler uniform is named sampler2d.
     */
    public String getExternalOesFragmentShader() {
        return " #extension GL_OES_EGL_image_external : require\n" +
                " precision mediump float;\n" +
                " \n" +
                " varying vec2 texCoordVarying;\n" +
                " \n" +
                " uniform samplerExternalOES sampler2d;\n" +
                " \n" +
                " void main() {\n" +
                "     gl_FragColor  = texture2D(sampler2d, texCoordVarying);\n" +
                "}";
    }

    public String getExternalYuvFragmentShader() {
        return externalYuvFragmentShader;
    }

    public String buildBlurVertexShader() {
        int off = patchSize / 2;

        // coords has patchSize + 2 entries: the patch plus a one-texel border on each side, as
        // both fragment shaders expect.
        String blurVertexShader = String.format("#version 300 es\n" +
                "     layout(location = 0) in vec4 position;\n" +
                "     layout(location = 1) in vec2 texCoord;\n" +
                "     \n" +
                "     uniform float texelWidth;\n" +
                "     uniform float texelHeight;\n" +
                "     \n" +
                "     out vec2 texCoordVarying;\n" +
                "     out vec2 coords[%d];\n" +
                "     \n" +
                "     void main()\n" +
                "     {\n" +
                "     gl_Position = position;\n" +
                "     texCoordVarying = texCoord;\n" +
                "     \n", patchSize + 2);

        // For odd patchSize this fills exactly patchSize + 2 entries: patchSize 5 gives off 2, i
        // from −3 to 3, coords[0] to coords[6]. Each entry shifts x and y by the same i texels,
        // and the fragment shaders pair coords[c].x with coords[r].y, so one row of diagonal
        // offsets addresses every cell (c, r) of a square grid centred on the pixel.
        for (int i = -off - 1; i <= off + 1; i++) {
            blurVertexShader += String.format("coords[%d] = vec2(texCoord.x + %f * texelWidth, texCoord.y + %f * texelHeight);\n", i + off + 1, (float) i, (float) i);
        }

        blurVertexShader += "}\n";

        return blurVertexShader;
    }

    public String buildEdgeAwareFragmentShader() {
        int m = patchSize * patchSize;
        int off = patchSize / 2;

        float[] gaussianWeights = new float[m];
        float kernelSum = 0.0f;

        // The lookup below treats the filter texture as ceil(m / 3) · zoomFactor² columns and
        // qcoherence · qstrength · qangle rows, and these reciprocals turn column and row
        // positions into normalised coordinates; patchSize 3 with zoomFactor 2 gives 1/12.
        float repeat = 1.0f / ((m + 3 - 1) / 3 * zoomFactor * zoomFactor);
        float repeat2 = 1.0f / (qcoherence * qstrength * qangle);

        // Gaussian weights over the patch
        for (int i = -off; i <= off; i++) {
            for (int j = -off; j <= off; j++) {
                double weight = Math.exp(-(i * i + j * j) / 2f);
                gaussianWeights[(i + off) * patchSize + j + off] = (float) weight;
                kernelSum = (float) (weight + kernelSum);
            }
        }

        for (int i = 0; i < m; i++) {
            gaussianWeights[i] /= kernelSum;
        }

        String edgeAwareFragmentShader = String.format(" #version 300 es\n" +
                "     precision mediump float;\n" +
                "     \n" +
                "     uniform sampler2D SamplerYUV;\n" +
                "     uniform sampler2D SamplerFilter;\n" +
                "     \n" +
                "     uniform highp float texelWidth;\n" +
                "     uniform highp float texelHeight;\n" +
                "     \n" +
                "     in highp vec2 texCoordVarying;\n" +
                "     in highp vec2 coords[%d];\n" +
                "     \n" +
                "     layout(location = 0) out vec4 o_fragColor;\n" +
                "     \n" +
                "     void main()\n" +
                "     {\n" +
                "         const float pi = 3.14159;\n" +
                "         \n" +
                "         mediump vec3 yuv;\n" +
                "         lowp vec3 rgb;\n" +
                "         \n" +
                "         float gradX = 0.0;\n" +
                "         float gradY = 0.0;\n" +
                "         float gradientX2 = 0.0;\n" +
                "         float gradientY2 = 0.0;\n" +
                "         float gradientXY = 0.0;\n" +
                "         \n" +
                "         float theta;\n" +
                "         float uu;\n" +
                "         float lamda;\n" +
                "         float tt;\n" +
                "         \n", patchSize + 2);

        // Patch cell (row, col) sits at grid cell (col + 1, row + 1); gradX subtracts the cell at
        // col from the one at col + 2 on that row, and gradY the cell at row from the one at row +
        // 2, which is why the grid needs a one-cell border. Gradient products are summed with each
        // cell's Gaussian weight.
        for (int row = 0; row < patchSize; row++) {
            for (int col = 0; col < patchSize; col++) {
                float f = gaussianWeights[row * patchSize + col];

                edgeAwareFragmentShader += String.format("gradX = (texture(SamplerYUV, vec2(coords[%d].x, coords[%d].y)).x - texture(SamplerYUV, vec2(coords[%d].x, coords[%d].y))).x;\n" +
                        "         gradY = (texture(SamplerYUV, vec2(coords[%d].x, coords[%d].y)).x - texture(SamplerYUV, vec2(coords[%d].x, coords[%d].y))).x;\n" +
                        "         gradientXY += gradX * gradY * %f;\n" +
                        "         gradientX2 += gradX * gradX * %f;\n" +
                        "         gradientY2 += gradY * gradY * %f;\n" +
                        "         \n", col + 2, row + 1, col, row + 1, col + 1, row + 2, col + 1, row, f, f, f);
            }
        }

        // Dividing by 4 undoes the factor 2 in each central difference. maxV and minV are the
        // eigenvalues of [[gradientX2, gradientXY], [gradientXY, gradientY2]], and atan(maxV −
        // gradientX2, gradientXY) is the angle of maxV's eigenvector, moved into [0, π). Arguments
        // fill placeholders in order: theta becomes bin 1..qangle (qangle 24 turns π/2 into 13);
        // lamda scales sqrt(maxV) / 0.05 by qcoherence and clamps to qstrength; uu scales the
        // normalised gap of the square roots by qcoherence; tt combines x and y modulo zoomFactor
        // as x · zoomFactor + y.
        edgeAwareFragmentShader += String.format("gradientXY /= 4.0;\n" +
                        "         gradientX2 /= 4.0;\n" +
                        "         gradientY2 /= 4.0;\n" +
                        "         float maxV = (gradientX2 + gradientY2 + sqrt((gradientX2 - gradientY2) * (gradientX2 - gradientY2) + 4.0 * gradientXY * gradientXY)) / 2.0;\n" +
                        "         float minV = (gradientX2 + gradientY2 - sqrt((gradientX2 - gradientY2) * (gradientX2 - gradientY2) + 4.0 * gradientXY * gradientXY)) / 2.0;\n" +
                        "         \n" +
                        "         theta = atan(maxV - gradientX2, gradientXY);\n" +
                        "         if (theta < 0.0) {\n" +
                        "             theta += pi;\n" +
                        "         }\n" +
                        "         theta = floor(theta / pi * %f) + 1.0;\n" +
                        "         if (theta > %f) {\n" +
                        "             theta = %f;\n" +
                        "         }\n" +
                        "         \n" +
                        "         highp vec2 sqrtV = sqrt(vec2(maxV, minV));\n" +
                        "         lamda = floor(sqrtV.x / 0.05 * %f) + 1.0;\n" +
                        "         if (lamda > %f) {\n" +
                        "             lamda = %f;\n" +
                        "         }\n" +
                        "         \n" +
                        "         uu = floor(abs((sqrtV.x - sqrtV.y) / (sqrtV.x + sqrtV.y + 0.000001)) * %f);\n" +
                        "         \n" +
                        "         tt = floor(mod(texCoordVarying.x / texelWidth, %f)) * %f + floor(mod(texCoordVarying.y / texelHeight, %f));\n" +
                        "         \n" +
                        "         float locationY = (theta - 1.0) * %f * %f + (lamda - 1.0) * %f + uu;\n" +
                        "         \n" +
                        "         float sum = 0.0;\n" +
                        "         \n", (float) qangle, (float) qangle, (float) qangle, (float) qcoherence,
                (float) qstrength, (float) qstrength, (float) qcoherence, (float) zoomFactor, (float) zoomFactor,
                (float) zoomFactor, (float) qcoherence, (float) qstrength, (float) qcoherence);

        // locationY picks the filter row: with qcoherence 3 and qstrength 3, theta 13, lamda 2 and
        // uu 1 give 12 · 9 + 3 + 1 = 112. Each tap multiplies grid cell (col + 1, row + 1) by
        // component index % 3 of the texel in column tt · ceil(m / 3) + index / 3, using Java
        // integer division plus 0.5 for the texel centre; patchSize 3, zoomFactor 2, tt 3 and
        // index 4 give column 10 of 12, component 1.
        for (int row = 0; row < patchSize; row++) {
            for (int col = 0; col < patchSize; col++) {
                int index = row * patchSize + col;

                edgeAwareFragmentShader += String.format("sum += texture(SamplerYUV, vec2(coords[%d].x, coords[%d].y)).x * texture(SamplerFilter, vec2((tt * %f + %f) * %f, (locationY + 0.5) * %f))[%d];\n\n", col + 1, row + 1, (float) ((m + 3 - 1) / 3), 0.5 + index / 3, repeat, repeat2, index % 3);
            }
        }

        edgeAwareFragmentShader += "\n";
        edgeAwareFragmentShader += "o_fragColor = vec4(sum, 0, 0, 1);\n";
        edgeAwareFragmentShader += "}\n";

        return edgeAwareFragmentShader;
    }

    /**
     * coords is sized patchSize + 2 to match the output of buildBlurVertexShader; SamplerYUV
     * supplies luma in its first channel and chroma in g and b.
     */
    public String buildMaskFragmentShader() {
        String maskFragmentShader = String.format("#version 300 es\n" +
                        "     precision mediump float;\n" +
                        "     \n" +
                        "     uniform sampler2D SamplerYUV;\n" +
                        "     uniform sampler2D SamplerZoom;\n" +
                        "     \n" +
                        "     uniform mat3 colorConversionMatrix;\n" +
                        "     \n" +
                        "     in highp vec2 texCoordVarying;\n" +
                        "     in highp vec2 coords[%d];\n" +
                        "     \n" +
                        "     layout(location = 0) out vec4 o_fragColor;\n" +
                        "     \n" +
                        "     void main()\n" +
                        "     {\n" +
                        "         \n" +
                        "         mediump vec3 yuv;\n" +
                        "         lowp vec3 rgb;\n" +
                        "         lowp float mask = 0.0;\n" +
                        "         bool mask1;\n" +
                        "         bool mask2;\n" +
                        "         \n", patchSize + 2);

        // Walks a ctSize × ctSize window centred in the patch, shifted (patchSize − ctSize) / 2 +
        // 1 cells into the grid; each cell tests neighbour < centre + 0.008 in both textures and
        // counts cells where the answers differ.
        for (int row = 0; row < ctSize; row++) {
            for (int col = 0; col < ctSize; col++) {
                maskFragmentShader += String.format("         mask1 = texture(SamplerYUV, vec2(coords[%d].x, coords[%d].y)).x < texture(SamplerYUV, texCoordVarying).x + 0.008;\n" +
                        "         mask2 = texture(SamplerZoom, vec2(coords[%d].x, coords[%d].y)).x < texture(SamplerZoom, texCoordVarying).x + 0.008;\n" +
                        "         if (mask1 != mask2) {\n" +
                        "             mask += 1.0;\n" +
                        "         }\n" +
                        "         \n", col + 1 + (patchSize - ctSize) / 2, row + 1 + (patchSize - ctSize) / 2, col + 1 + (patchSize - ctSize) / 2, row + 1 + (patchSize - ctSize) / 2);
            }
        }

        maskFragmentShader += "\n";

        // For odd sizes the centre cell compares a sample with itself and never counts, hence the
        // ctSize² − 1 divisor: ctSize 3 with 2 differing cells gives weight 0.25, so y = 0.25 ·
        // SamplerYUV + 0.75 · SamplerZoom.
        maskFragmentShader += String.format("         lowp float weight = mask / %f;\n" +
                "         float y = texture(SamplerYUV, texCoordVarying).x * weight + texture(SamplerZoom, texCoordVarying).x * (1.0 - weight);\n" +
                "         \n", (float) ctSize * ctSize - 1);
        // Chroma from SamplerYUV is centred by subtracting 0.5, and colorConversionMatrix turns it
        // with the blended luma into RGB.
        maskFragmentShader += "         yuv.x = y;\n" +
                "         yuv.yz = (texture(SamplerYUV, texCoordVarying).gb - vec2(0.5, 0.5));\n" +
                "         \n" +
                "         rgb = colorConversionMatrix * yuv;\n" +
                "         \n" +
                "         o_fragColor = vec4(rgb,1);\n" +
                "     }\n";

        return maskFragmentShader;
    }
}
