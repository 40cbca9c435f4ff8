/*
 * Opens a named Android asset, wraps the stream in a StreamProvider and passes it to
 * ClickTimeUtils.cache; the stream is closed in the finally block, before caching, whether or not
 * wrapping succeeded.
 */
package app.asset;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import data.stream.core.provider.BaseLoader;
import data.stream.core.provider.ClickTimeUtils;
import data.stream.core.provider.StreamProvider;

public final class AssetFileLoader extends BaseLoader {

  public final Context context;
  public final String assetName;

  public AssetFileLoader(Context context, String assetName) {
    this.context = context;
    this.assetName = assetName;
  }

  @Override public void load() {
    InputStream in = null;
    StreamProvider provider;
    try {
      in = context.getAssets().open(assetName);
      provider = new StreamProvider(in);
    } catch (IOException e) {
      // An IOException here aborts loading, so nothing is cached.
      throw new IllegalStateException(assetName + " missing from assets", e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {
        }
      }
    }
    ClickTimeUtils.cache(provider);
  }
}
