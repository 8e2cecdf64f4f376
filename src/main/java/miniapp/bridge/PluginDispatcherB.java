/*
 * A dispatcher that hands DispatcherDefaultsAlt.defaults() to BaseWrapper when constructed.
 */
package miniapp.bridge;

public final class PluginDispatcherB extends BaseWrapper implements WrapperContract {

    public PluginDispatcherB(DispatcherConfigAlt config) {
        super(DispatcherDefaultsAlt.defaults());
    }
}
