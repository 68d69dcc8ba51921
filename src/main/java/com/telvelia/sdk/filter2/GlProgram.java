/*
 * Wraps one shader program with its vertex buffers and an optional offscreen render target. link
 * compiles the shaders through GlUtil and records the two attribute locations, uploadVertices
 * builds position, texture-coordinate and index buffers, and allocateTarget creates a framebuffer
 * and texture. Each draw overload funnels into the one taking 3x3 and 4x4 matrix arrays. That
 * method binds the program and buffers, sets textures and uniforms by name, selects and clears the
 * target, submits the index buffer, then disables the attributes. draw reads the stored index
 * array, so uploadVertices must run first; drawing to the target also needs allocateTarget first.
 */
package com.telvelia.sdk.filter2;

import android.opengl.GLES30;
import android.text.TextUtils;
import android.util.Log;

import com.telvelia.sdk.gl.GlUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GlProgram {
    private static final String TAG = "TelveLiaProgram";

    private String vertexSource;
    private String fragmentSource;
    private String positionName;
    private String texCoordName;

    /**
     * Both attributes use two floats per vertex, so each buffer's byte stride is 2 · 4 = 8.
     */
    private final int positionSize = 2;
    private final int stride = positionSize * 4;

    private int programHandle = 0;
    private int positionHandle = 0;
    private int texCoordHandle = 0;

    private int vertexBuffer = 0;
    private int texCoordBuffer = 0;
    private int indexBuffer = 0;

    private int framebuffer = 0;
    private int texture = 0;

    /**
     * Kept for its length, which draw passes as the index count; null until uploadVertices runs.
     */
    private short[] indices;

    public int getTexture() {
        return texture;
    }

    /**
     * Each call creates a new framebuffer and texture and overwrites the stored handles; draw uses
     * them only when drawToTarget is true.
     */
    public void allocateTarget(int width, int height) {
            framebuffer = GlUtil.createFramebuffer();
            Log.i(TAG, "mFBO = " + framebuffer);

            texture = GlUtil.createTexture(width, height, 1, null);
            Log.i(TAG, "mTexture = " + texture + " width = " + width + " height = " + height);
        }

    /**
     * The default attribute names match those declared in the vertex shaders of ShaderSources.
     */
    public void init(String vertexSource, String fragmentSource) {
        link(vertexSource, fragmentSource, "position", "texCoord");
    }

    /**
     * Sources and names are stored before the empty check so draw can retry link with them; if
     * either source is empty nothing is created and earlier handles stay as they were.
     */
    public void link(String vertexSource, String fragmentSource, String positionName, String texCoordName) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        this.positionName = positionName;
        this.texCoordName = texCoordName;

        if (!TextUtils.isEmpty(vertexSource) && !TextUtils.isEmpty(fragmentSource)) {
            // create program and attach shaders
            programHandle = GlUtil.createProgram(vertexSource, fragmentSource);
            Log.i(TAG, "CreateProgram: mProgramHandle = " + programHandle);

            // retrieve position and texture coordinate variables
            positionHandle = GLES30.glGetAttribLocation(programHandle, positionName);
            GlUtil.checkGlError("glGetAttribLocation pos");

            // As with the position lookup, glGetAttribLocation returns -1 when the name is not an
            // active attribute of the linked program.
            texCoordHandle = GLES30.glGetAttribLocation(programHandle, texCoordName);
            GlUtil.checkGlError("glGetAttribLocation textCoord");
        }

        Log.i(TAG, "initTelveLiaPrograms: mPosHandle = " + positionHandle + " mTexCoordHandle = " + texCoordHandle);
    }

    public void uploadVertices(float[] vertexData, float[] textureData, short[] indicesData) {
        Log.i(TAG, "initVbos");

        this.indices = indicesData;

        // Sizes passed to createBuffer below are in bytes: 4 per float for the attribute buffers,
        // 2 per short for the index buffer.
        FloatBuffer vertices   = GlUtil.createFloatBuffer(vertexData);
        FloatBuffer textures = GlUtil.createFloatBuffer(textureData);
        ShortBuffer indices  = GlUtil.createShortBuffer(indicesData);

        // initialize vertex byte buffers
        vertexBuffer = GlUtil.createBuffer(GLES30.GL_ARRAY_BUFFER, vertices.capacity() * 4, vertices);
        texCoordBuffer = GlUtil.createBuffer(GLES30.GL_ARRAY_BUFFER, textures.capacity() * 4, textures);
        indexBuffer = GlUtil.createBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, indices.capacity() * 2, indices);
    }

    /**
     * Same as the full draw with no 4x4 matrix uniforms.
     */
    public void draw(int[] textureTargets, int[] textureUnits, String[] uniformSamplers,
                     String[] uniformFloatNames, float[] uniformFloatValues,
                     String[] uniformMatrix3Names, FloatBuffer[] uniformMatrix3Values,
                     int viewportX, int viewportY, int viewportWidth, int viewportHeight,
                     boolean drawToTarget) {
        draw(textureTargets, textureUnits, uniformSamplers, uniformFloatNames, uniformFloatValues,
                uniformMatrix3Names, uniformMatrix3Values, null, null,
                viewportX, viewportY, viewportWidth, viewportHeight, drawToTarget);
    }

    public void draw(int[] textureTargets, int[] textureUnits, String[] uniformSamplers,
                     String[] uniformFloatNames, float[] uniformFloatValues,
                     String[] uniformMatrix3Names, FloatBuffer[] uniformMatrix3Values,
                     String[] uniformMatrix4Names, FloatBuffer[] uniformMatrix4Values,
                     int viewportX, int viewportY, int viewportWidth, int viewportHeight,
                     boolean drawToTarget) {
        // Retries link with the stored sources when no program exists yet, for example after an
        // earlier call with empty sources; if the handle is still 0, nothing is drawn.
        if (programHandle == 0) {
            link(vertexSource, fragmentSource, positionName, texCoordName);
        }

        if (programHandle == 0) {
            Log.i(TAG, "useProgram create new program fail");
            return;
        }

        Log.i(TAG, "useProgram: mProgramHandle = " + programHandle
                        + ", mPosHandle = " + positionHandle
                        + ", mTexCoordHandle = " + texCoordHandle);

        // Enable/indicate the shader program we're going to be using
        GLES30.glUseProgram(programHandle);
        GlUtil.checkGlError("glUseProgram");

        // Setup the vertex attributes
        GlUtil.useBuffer(0, vertexBuffer, positionSize, stride, positionHandle);
        GlUtil.useBuffer(0, texCoordBuffer, positionSize, stride, texCoordHandle);

        // The arrays are parallel and walked by textureTargets.length, so textureUnits and
        // uniformSamplers, when given, need at least that many entries; each sampler uniform is
        // set to its unit number.
        if (textureTargets != null && textureUnits != null) {
            // Activate the texture and bind our texture
            for (int i = 0; i < textureTargets.length; i++) {
                GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + textureUnits[i]);
                GlUtil.checkGlError("glActiveTexture");
                GLES30.glBindTexture(textureTargets[i], textureUnits[i]);
                GlUtil.checkGlError("glBindTexture");

                // Set the texture sampler to texture unit
                if (uniformSamplers != null) {
                    GLES30.glUniform1i(GLES30.glGetUniformLocation(programHandle, uniformSamplers[i]), textureUnits[i]);
                    GlUtil.checkGlError("glUniform1i");
                }
            }
        }

        // float variables
        if (uniformFloatNames != null && uniformFloatValues != null) {
            // Locations are looked up by name on every draw; values is indexed alongside names, so
            // it needs at least as many entries.
            for (int i = 0; i < uniformFloatNames.length; i++) {
                GLES30.glUniform1f(GLES30.glGetUniformLocation(programHandle, uniformFloatNames[i]), uniformFloatValues[i]);
                GlUtil.checkGlError("glUniform1f");
            }
        }

        // matrix variables
        if (uniformMatrix3Names != null && uniformMatrix3Values != null) {
            for (int i = 0; i < uniformMatrix3Names.length; i++) {
                GLES30.glUniformMatrix3fv(GLES30.glGetUniformLocation(programHandle, uniformMatrix3Names[i]), 1, false, uniformMatrix3Values[i]);
                GlUtil.checkGlError("glUniformMatrix3fv");
            }
        }
        if (uniformMatrix4Names != null && uniformMatrix4Values != null) {
            for (int i = 0; i < uniformMatrix4Names.length; i++) {
                GLES30.glUniformMatrix4fv(GLES30.glGetUniformLocation(programHandle, uniformMatrix4Names[i]), 1, false, uniformMatrix4Values[i]);
                GlUtil.checkGlError("glUniformMatrix4fv");
            }
        }

        // When drawToTarget is false, 0 goes to prepareTarget for both the framebuffer and the
        // texture.
        int fbo = 0;
        int texture = 0;

        if (drawToTarget) {
            fbo = framebuffer;
            texture = this.texture;
        }

        GlUtil.prepareTarget(viewportX, viewportY, viewportWidth, viewportHeight, drawToTarget, fbo, texture);

        // Clearing follows prepareTarget so it applies to the target that call selected.
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT);

        GlUtil.useBuffer(1, indexBuffer, indices.length, 0, 0);

        disableAttribs();
    }

    /**
     * These names and buffers are uploaded through the 4x4 matrix path with glUniformMatrix4fv,
     * and no float or 3x3 uniforms are set.
     */
    public void draw(int[] textureTargets, int[] textureUnits, String[] uniformSamplers,
                     String[] uniformVec4Names, FloatBuffer[] uniformVec4Values,
                     int viewportX, int viewportY, int viewportWidth, int viewportHeight,
                     boolean drawToTarget) {
            draw(textureTargets, textureUnits, uniformSamplers, null, null, null, null,
                    uniformVec4Names, uniformVec4Values, viewportX, viewportY, viewportWidth,
                    viewportHeight, drawToTarget);
        }

    // disable attrib variables
    public void disableAttribs() {
        // Uses the locations found by link; draw calls this last so this program's attribute
        // arrays are switched off before the next draw.
        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(texCoordHandle);
    }
}
