/*
 * Owns a dedicated HandlerThread with an EGL context and an external OES texture bound to a
 * SurfaceTexture, and hands each frame drawn into that texture to a single ScreenFrameSink. A
 * frame-available callback marks a pending frame, and tryDeliverTextureFrame latches it with
 * updateTexImage and calls onTexture with the texture id, transform matrix, rotation and
 * timestamp. isTextureInUse lets only one frame out at a time and is cleared by a task posted
 * after onTexture returns. Listener, size, rotation and release state change only on the handler
 * thread, and dispose frees GL resources once no frame is in use.
 */
package com.syratix.ecim.meeting.screenshare;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import cn.rongcloud.rtc.core.CreateEglContextException;
import cn.rongcloud.rtc.core.EglBase;
import cn.rongcloud.rtc.core.GlUtil;
import cn.rongcloud.rtc.core.Logging;
import cn.rongcloud.rtc.core.ThreadUtils;
import cn.rongcloud.rtc.core.TimestampAligner;
import cn.rongcloud.rtc.core.VideoFrame;
import cn.rongcloud.rtc.core.YuvConverter;

import java.util.concurrent.Callable;

 public class ScreenSurfaceTextureHelper {
   private static final String TAG = "ScreenSurfaceTextureHelper";
   private final Handler handler;
   private boolean isQuitting;
   private final EglBase eglBase;
   private final SurfaceTexture surfaceTexture;
   private final int oesTextureId;
   private final YuvConverter yuvConverter;
   private final TimestampAligner timestampAligner;
   private ScreenFrameSink listener;
   private boolean hasPendingTexture;
   /**
    * Volatile because isTextureInUse() may read it from threads other than the handler thread that
    * writes it.
    */
   private volatile boolean isTextureInUse;
   private ScreenFrameSink pendingListener;
   final Runnable setListenerRunnable;
   private int textureWidth;
   private int textureHeight;
   private int frameRotation;

   public static ScreenSurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
     return create(threadName, sharedContext, false);
   }

   public static ScreenSurfaceTextureHelper create(String threadName, EglBase.Context sharedContext, boolean alignTimestamps) {
     return create(threadName, sharedContext, alignTimestamps, new YuvConverter());
   }

   public static ScreenSurfaceTextureHelper create(String threadName, EglBase.Context sharedContext, boolean alignTimestamps, YuvConverter yuvConverter) {
     final HandlerThread thread = new HandlerThread(threadName);
     thread.start();
     final Handler handler = new Handler(thread.getLooper());
     // Construction runs on the new thread because the EGL context is made current there; the
     // caller blocks until it finishes, and any exception gives null instead of a helper.
     return ThreadUtils.invokeAtFrontUninterruptibly(handler, new Callable<ScreenSurfaceTextureHelper>() {
       public ScreenSurfaceTextureHelper call() {
         try {
           return new ScreenSurfaceTextureHelper(sharedContext, handler, alignTimestamps, yuvConverter);
         } catch (Exception e) {
           Logging.e("ScreenSurfaceTextureHelper", threadName + " create failure", e);
           return null;
         }
       }
     });
   }

   public int getOesTextureId() {
     return this.oesTextureId;
   }

   private ScreenSurfaceTextureHelper(EglBase.Context sharedContext, Handler handler, boolean alignTimestamps, YuvConverter yuvConverter)
           throws CreateEglContextException {
     // Moves pendingListener into listener on the handler thread; a frame that arrived before any
     // listener is latched and discarded here, not delivered.
     this.setListenerRunnable = new Runnable() {
       public void run() {
         ScreenSurfaceTextureHelper.this.listener = ScreenSurfaceTextureHelper.this.pendingListener;
         ScreenSurfaceTextureHelper.this.pendingListener = null;
         if (ScreenSurfaceTextureHelper.this.hasPendingTexture) {
           ScreenSurfaceTextureHelper.this.updateTexImage();
           ScreenSurfaceTextureHelper.this.hasPendingTexture = false;
         }

       }
     };
     // The constructor must run on the handler thread, since makeCurrent binds the EGL context to
     // the calling thread and every later GL call happens on that thread.
     if (handler.getLooper().getThread() != Thread.currentThread()) {
       throw new IllegalStateException("SurfaceTextureHelper must be created on the handler thread");
     } else {
       this.handler = handler;
       this.timestampAligner = alignTimestamps ? new TimestampAligner() : null;
       this.yuvConverter = yuvConverter;
       this.eglBase = EglBase.create(sharedContext, EglBase.CONFIG_PIXEL_BUFFER);

       try {
         this.eglBase.createDummyPbufferSurface();
         this.eglBase.makeCurrent();
       } catch (RuntimeException e) {
         // If the pbuffer or makeCurrent fails, the context is released and the new thread's
         // looper quit before rethrowing, and create turns that into a null result.
         this.eglBase.release();
         handler.getLooper().quit();
         throw e;
       }

       this.oesTextureId = GlUtil.generateTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
       this.surfaceTexture = new SurfaceTexture(this.oesTextureId);
       setOnFrameAvailableListener(this.surfaceTexture, new SurfaceTexture.OnFrameAvailableListener() {
         public void onFrameAvailable(SurfaceTexture surfaceTexture) {
           ScreenSurfaceTextureHelper.this.hasPendingTexture = true;
           ScreenSurfaceTextureHelper.this.tryDeliverTextureFrame();
         }
       }, handler);
     }
   }

   private static void setOnFrameAvailableListener(SurfaceTexture surfaceTexture, SurfaceTexture.OnFrameAvailableListener listener,  Handler handler) {
     // On API 21 and up the callback is posted to the handler, the thread that
     // tryDeliverTextureFrame requires.
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
       surfaceTexture.setOnFrameAvailableListener(listener, handler);
     } else {
       surfaceTexture.setOnFrameAvailableListener(listener);
     }

   }

   public void startListening(ScreenFrameSink newListener) {
     // Only one listener at a time: a second call before stopListening throws. The assignment
     // itself is posted, so it lands after any size update posted earlier.
     if (this.listener == null && this.pendingListener == null) {
       this.pendingListener = newListener;
       this.handler.post(this.setListenerRunnable);
     } else {
       throw new IllegalStateException("SurfaceTextureHelper listener has already been set.");
     }
   }

   public void stopListening() {
     Logging.d("ScreenSurfaceTextureHelper", "stopListening()");
     // Removing the queued runnable keeps a start that has not run yet from installing its
     // listener after this stop; the clear then runs synchronously, so no new onTexture starts
     // once this returns.
     this.handler.removeCallbacks(this.setListenerRunnable);
     ThreadUtils.invokeAtFrontUninterruptibly(this.handler, new Runnable() {
       public void run() {
         ScreenSurfaceTextureHelper.this.listener = null;
         ScreenSurfaceTextureHelper.this.pendingListener = null;
       }
     });
   }

   public void setTextureSize(int textureWidth, int textureHeight) {
     if (textureWidth <= 0) {
       throw new IllegalArgumentException("Texture width must be positive, but was " + textureWidth);
     } else if (textureHeight <= 0) {
       throw new IllegalArgumentException("Texture height must be positive, but was " + textureHeight);
     } else {
       // The buffer size is applied at once on the caller's thread, while the fields that delivery
       // reads are updated on the handler thread; setTextureSize(0, 720), for example, throws
       // before either happens.
       this.surfaceTexture.setDefaultBufferSize(textureWidth, textureHeight);

       this.handler.post(new Runnable() {
         public void run() {
           ScreenSurfaceTextureHelper.this.textureWidth = textureWidth;
           ScreenSurfaceTextureHelper.this.textureHeight = textureHeight;
         }
       });
     }
   }

   public void setFrameRotation(final int rotation) {
     this.handler.post(new Runnable() {
       public void run() {
         ScreenSurfaceTextureHelper.this.frameRotation = rotation;
       }
     });
   }

   public SurfaceTexture getSurfaceTexture() {
     return this.surfaceTexture;
   }

   public Handler getHandler() {
     return this.handler;
   }

   private void returnTextureFrame() {
     // Posted rather than run inline, so the in-use flag clears on a later turn of the looper;
     // then either a release that dispose held back happens, or a frame that arrived meanwhile is
     // delivered.
     this.handler.post(new Runnable() {
       public void run() {
         ScreenSurfaceTextureHelper.this.isTextureInUse = false;
         if (ScreenSurfaceTextureHelper.this.isQuitting) {
           ScreenSurfaceTextureHelper.this.release();
         } else {
           ScreenSurfaceTextureHelper.this.tryDeliverTextureFrame();
         }

       }
     });
   }

   public boolean isTextureInUse() {
     return this.isTextureInUse;
   }

   public void dispose() {
     Logging.d("ScreenSurfaceTextureHelper", "dispose()");
     ThreadUtils.invokeAtFrontUninterruptibly(this.handler, new Runnable() {
       public void run() {
         // Runs synchronously on the handler thread; if a frame is still out, release waits for
         // returnTextureFrame.
         ScreenSurfaceTextureHelper.this.isQuitting = true;
         if (!ScreenSurfaceTextureHelper.this.isTextureInUse) {
           ScreenSurfaceTextureHelper.this.release();
         }

       }
     });
   }

   @Deprecated
   public VideoFrame.I420Buffer textureToYuv(VideoFrame.TextureBuffer textureBuffer) {
     return textureBuffer.toI420();
   }

   private void updateTexImage() {
     // Held under EglBase.lock so latching the texture does not interleave with other code that
     // takes the same lock.
     synchronized(EglBase.lock) {
       this.surfaceTexture.updateTexImage();
     }
   }

   private void tryDeliverTextureFrame() {
     if (this.handler.getLooper().getThread() != Thread.currentThread()) {
       throw new IllegalStateException("Wrong thread.");
     } else if (!this.isQuitting && this.hasPendingTexture && !this.isTextureInUse && this.listener != null) {
       this.isTextureInUse = true;
       this.hasPendingTexture = false;
       this.updateTexImage();
       float[] transformMatrix = new float[16];
       this.surfaceTexture.getTransformMatrix(transformMatrix);
       // Nanoseconds from the SurfaceTexture; the aligner translates it only when create was given
       // alignTimestamps true.
       long timestampNs = this.surfaceTexture.getTimestamp();
       if (this.timestampAligner != null) {
         timestampNs = this.timestampAligner.translateTimestamp(timestampNs);
       }

       if (this.textureWidth != 0 && this.textureHeight != 0) {
         if (this.listener != null) {
           this.listener.onTexture(this.textureWidth, this.textureHeight, this.oesTextureId, transformMatrix, this.frameRotation, timestampNs);
           this.returnTextureFrame();
         }

       } else {
         // A frame that reaches a listener before any size is set is treated as an error, so
         // setTextureSize has to be posted before startListening.
         throw new RuntimeException("Texture size has not been set.");
       }
     }
   }

   private void release() {
     if (this.handler.getLooper().getThread() != Thread.currentThread()) {
       throw new IllegalStateException("Wrong thread.");
     } else if (!this.isTextureInUse && this.isQuitting) {
       this.yuvConverter.release();
       GLES20.glDeleteTextures(1, new int[]{this.oesTextureId}, 0);
       this.surfaceTexture.release();
       this.eglBase.release();
       this.handler.getLooper().quit();
       if (this.timestampAligner != null) {
         this.timestampAligner.dispose();
       }

     } else {
       throw new IllegalStateException("Unexpected release.");
     }
   }
 }
