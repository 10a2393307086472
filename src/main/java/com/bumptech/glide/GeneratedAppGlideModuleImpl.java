/*
 * Hands each configuration call Glide makes, unchanged, to one app GlideModule instance that lives
 * as long as this object; no discovered module is excluded.
 */
package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor writes for the app's @GlideModule (no annotation processing runs in this
 * build): Glide looks this class up by name and applies the app's module through it.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final com.beltenia.rmcbfmplay.core.GlideModule appGlideModule = new com.beltenia.rmcbfmplay.core.GlideModule();

    /**
     * Glide creates this class through a constructor taking a Context, so this signature is kept.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no discovered module class is skipped.
        return Collections.emptySet();
    }
}
