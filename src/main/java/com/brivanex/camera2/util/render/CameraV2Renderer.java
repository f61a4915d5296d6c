/*
 * Creates an external OES texture on the GL thread and wraps it in a SurfaceTexture that the
 * camera renders its preview into. A frame listener on that SurfaceTexture requests one render per
 * new camera frame. In onDrawFrame the newest frame is latched, and a quad covering the view is
 * drawn through a shader that applies the frame's texture transform. init must run before the GL
 * surface is created, because onSurfaceCreated reads the camera and the preview flag it stores.
 */
package com.brivanex.camera2.util.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.brivanex.camera2.util.CameraV2;
import com.brivanex.camera2.view.CameraV2GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview, received in an external OES texture, over the whole GLSurfaceView.
 */
public class CameraV2Renderer implements GLSurfaceView.Renderer {

    private static final String TAG = "CameraV2Renderer";

    /**
     * Positions pass through unchanged; texture coordinates are multiplied by the matrix taken
     * from the SurfaceTexture each frame, which maps them onto the camera buffer.
     */
    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "uniform mat4 uTextureMatrix;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTextureCoord = (uTextureMatrix * aTextureCoord).xy;\n" +
            "}\n";

    /**
     * The extension line is needed to declare samplerExternalOES, the only sampler type that can
     * read the camera's external texture.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES uTexture;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(uTexture, vTextureCoord);\n" +
            "}\n";

    /**
     * Four clip-space corners in triangle strip order (bottom-left, bottom-right, top-left,
     * top-right), giving two triangles that fill the viewport.
     */
    private static final float[] VERTICES = {
            -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f
    };
    /**
     * One texture coordinate pair per corner, in the same order as VERTICES, before the transform
     * matrix is applied.
     */
    private static final float[] TEXTURE_COORDS = {
            0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f
    };

    private CameraV2GLSurfaceView mGLSurfaceView;
    private CameraV2 mCamera;
    private boolean mIsPreview;

    private SurfaceTexture mSurfaceTexture;
    private int mTextureId;
    private int mProgram;
    /**
     * Filled again on every frame by getTransformMatrix, so one array is reused.
     */
    private final float[] mTransformMatrix = new float[16];
    /**
     * Built when the object is created; the buffers hold only plain data and need no GL context.
     */
    private final FloatBuffer mVertexBuffer = createBuffer(VERTICES);
    private final FloatBuffer mTextureBuffer = createBuffer(TEXTURE_COORDS);

    /**
     * With isPreview set, the camera preview starts as soon as the GL surface exists.
     */
    public void init(CameraV2GLSurfaceView surfaceView, CameraV2 camera, boolean isPreview, Context context) {
        mGLSurfaceView = surfaceView;
        mCamera = camera;
        mIsPreview = isPreview;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread once a context exists; the texture id is valid only in that
        // context.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        // Camera frames arrive as external images, so the texture is bound to the OES external
        // target rather than GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        // The external image extension permits only non-mipmap filtering and clamp-to-edge
        // wrapping, so these values are set explicitly.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // The SurfaceTexture streams frames into mTextureId; the camera is given this object, not
        // the texture id.
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // Each camera frame asks for one redraw, as the view renders only when dirty.
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mGLSurfaceView.requestRender();
            }
        });
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);

        // With no camera given through init, the texture exists but nothing fills it, and each
        // frame only clears to black.
        if (mCamera != null) {
            // The preview target is set before startPreview so the camera has a surface to draw
            // into when the preview begins.
            mCamera.setPreviewTexture(mSurfaceTexture);
            if (mIsPreview) {
                mCamera.startPreview();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The quad is in clip space, so the frame is stretched to whatever size the view has; no
        // aspect correction happens here.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Before onSurfaceCreated there is no SurfaceTexture, and only the black clear is shown.
        if (mSurfaceTexture == null) {
            return;
        }
        // updateTexImage must run on the GL thread and latches the newest camera frame; the matrix
        // is read after it so it belongs to that frame.
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mTransformMatrix);

        GLES20.glUseProgram(mProgram);
        // Attribute and uniform locations are looked up again on every draw.
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int textureCoord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        int textureMatrix = GLES20.glGetUniformLocation(mProgram, "uTextureMatrix");
        int texture = GLES20.glGetUniformLocation(mProgram, "uTexture");

        // The sampler uniform is given unit 0 to match the texture bound here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glUniform1i(texture, 0);
        GLES20.glUniformMatrix4fv(textureMatrix, 1, false, mTransformMatrix, 0);

        GLES20.glEnableVertexAttribArray(position);
        // Two floats per vertex, with stride 0 for tightly packed data.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(textureCoord);
        GLES20.glVertexAttribPointer(textureCoord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        // Four vertices as a strip draw the two triangles of the full-view quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(textureCoord);
    }

    private static FloatBuffer createBuffer(float[] data) {
        // Four bytes per float; GL reads vertex arrays from direct buffers in native byte order.
        FloatBuffer buffer = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put leaves the position at the end, so it is reset to 0 for GL to read from the first
        // float.
        buffer.put(data).position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // On a link failure the info log is written out; the program id is returned either way.
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile failure is likewise only logged, and the shader id is still returned.
        if (status[0] == 0) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
