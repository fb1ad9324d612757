package common;

/**
 * Marker implemented by the provider bases in app.provider.base.
 */
public interface ProviderFeature {
}
