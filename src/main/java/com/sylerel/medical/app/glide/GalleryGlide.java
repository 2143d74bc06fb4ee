/*
 * Configures the app's Glide singleton to use less memory by halving the default cache and pool
 * sizes and preferring 16-bit decoding. It also adds a String loader through
 * EncryptedFileLoaderFactory and SVG decoding to PictureDrawable. Glide's annotation processing
 * finds the @GlideModule class, and Glide calls applyOptions while building the instance and
 * registerComponents afterwards.
 */
package com.sylerel.medical.app.glide;

import com.caverock.androidsvg.SVG;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import app.glide.EncryptedFileLoaderFactory;
import app.glide.SvgResourceDecoder;

import app.glide.SvgDrawableTranscoder;

import java.io.InputStream;

@GlideModule
public final class GalleryGlide extends AppGlideModule {
   @Override
   public final void applyOptions(Context context, GlideBuilder builder) {
      // MemorySizeCalculator derives its defaults from the device's memory class and screen size;
      // for example, a computed 40 MB memory cache becomes 20 MB below.
      MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
      int memoryCacheSize = calculator.getMemoryCacheSize();
      int bitmapPoolSize = calculator.getBitmapPoolSize();
      int arrayPoolSizeInBytes = calculator.getArrayPoolSizeInBytes();
      // RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888. It is only a preference: Glide
      // still decodes images with an alpha channel as ARGB_8888.
      builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
      // Use half of the calculated default cache and pool sizes
      builder.setMemoryCache(new LruResourceCache(memoryCacheSize / 2));
      builder.setBitmapPool(new LruBitmapPool(bitmapPoolSize / 2));
      builder.setArrayPool(new LruArrayPool(arrayPoolSizeInBytes / 2));
   }

   @Override
   public final void registerComponents(Context context, Glide glide, Registry registry) {
      // prepend puts this loader ahead of Glide's built-in String loaders, so String models are
      // offered to it before the default URL and file handling.
      registry.prepend(String.class, InputStream.class, new app.glide.EncryptedFileLoaderFactory());
      // Appending means this decoder is tried after those already registered for InputStream. The
      // registered transcoder turns its SVG output into PictureDrawable.
      registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
         .append(InputStream.class, SVG.class, new SvgResourceDecoder());
   }
}
