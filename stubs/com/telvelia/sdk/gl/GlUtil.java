/* Stand-in for the zoom-filter SDK's OpenGL helper (com.telvelia.sdk.gl): buffers, textures, framebuffers and
 * programs over GLES30. */
package com.telvelia.sdk.gl;

import android.opengl.GLES30;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class GlUtil {
    private static final String TAG = "GlUtil";

    public static void checkGlError(String op) {
        int error = GLES30.glGetError();
        if (error != GLES30.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }

    public static FloatBuffer createFloatBuffer(float[] data) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    public static FloatBuffer toFloatBuffer(float[] data) {
        return createFloatBuffer(data);
    }

    public static ShortBuffer createShortBuffer(short[] data) {
        ShortBuffer buffer = ByteBuffer.allocateDirect(data.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        buffer.put(data).position(0);
        return buffer;
    }

    /** A GL buffer object of target filled with size bytes of data. */
    public static int createBuffer(int target, int size, Buffer data) {
        int[] ids = new int[1];
        GLES30.glGenBuffers(1, ids, 0);
        GLES30.glBindBuffer(target, ids[0]);
        GLES30.glBufferData(target, size, data, GLES30.GL_STATIC_DRAW);
        GLES30.glBindBuffer(target, 0);
        checkGlError("createBuffer");
        return ids[0];
    }

    /** Kind 0 feeds a vertex attribute of size floats; kind 1 draws count indices. */
    public static void useBuffer(int kind, int buffer, int size, int stride, int handle) {
        if (kind == 0) {
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, buffer);
            GLES30.glEnableVertexAttribArray(handle);
            GLES30.glVertexAttribPointer(handle, size, GLES30.GL_FLOAT, false, stride, 0);
            GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        } else {
            GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, buffer);
            GLES30.glDrawElements(GLES30.GL_TRIANGLES, size, GLES30.GL_UNSIGNED_SHORT, 0);
            GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, 0);
        }
        checkGlError("useBuffer");
    }

    public static int createFramebuffer() {
        int[] ids = new int[1];
        GLES30.glGenFramebuffers(1, ids, 0);
        return ids[0];
    }

    private static int newTexture() {
        int[] ids = new int[1];
        GLES30.glGenTextures(1, ids, 0);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, ids[0]);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER, GLES30.GL_LINEAR);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
        GLES30.glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    /** An RGBA texture of width x height bytes, filled from pixels when given. */
    public static int createTexture(int width, int height, int unused, Buffer pixels) {
        int id = newTexture();
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, width, height, 0, GLES30.GL_RGBA,
                GLES30.GL_UNSIGNED_BYTE, pixels);
        checkGlError("createTexture");
        return id;
    }

    /** An RGB float texture of width x height holding data, e.g. filter weights. */
    public static int createTexture(int width, int height, FloatBuffer data) {
        int id = newTexture();
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGB32F, width, height, 0, GLES30.GL_RGB,
                GLES30.GL_FLOAT, data);
        checkGlError("createTexture float");
        return id;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES30.glCreateShader(type);
        GLES30.glShaderSource(shader, source);
        GLES30.glCompileShader(shader);
        int[] status = new int[1];
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "shader: " + GLES30.glGetShaderInfoLog(shader));
            GLES30.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /** A linked program, or 0 when a shader doesn't compile or the link fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vs = loadShader(GLES30.GL_VERTEX_SHADER, vertexSource);
        int fs = loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource);
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int program = GLES30.glCreateProgram();
        GLES30.glAttachShader(program, vs);
        GLES30.glAttachShader(program, fs);
        GLES30.glLinkProgram(program);
        int[] status = new int[1];
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES30.GL_TRUE) {
            Log.e(TAG, "link: " + GLES30.glGetProgramInfoLog(program));
            GLES30.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /** Points drawing at the viewport, into the framebuffer's texture when drawToTarget, else the screen. */
    public static void prepareTarget(int x, int y, int width, int height, boolean drawToTarget, int fbo, int texture) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, fbo);
        if (drawToTarget) {
            GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0,
                    GLES30.GL_TEXTURE_2D, texture, 0);
        }
        GLES30.glViewport(x, y, width, height);
        checkGlError("prepareTarget");
    }
}
