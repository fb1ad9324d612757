/*
 * Empty abstract base combining ProviderContract and common.ProviderFeature; declares nothing.
 */
package app.provider.base;

import core.ProviderContract;

public abstract class SearchProviderBase implements ProviderContract, common.ProviderFeature {
}
