/*
 * A dispatcher that hands DispatcherDefaults.defaults() to BaseWrapper when constructed.
 */
package miniapp.bridge;

public final class PluginDispatcherA extends BaseWrapper implements WrapperContract {

    public PluginDispatcherA(DispatcherConfig config) {
        super(DispatcherDefaults.defaults());
    }
}
