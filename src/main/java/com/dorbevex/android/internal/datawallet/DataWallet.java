package com.dorbevex.android.internal.datawallet;

import com.norlenor.NorleNor;

/**
 * The data wallet behind NorleNor.DataWallet: its store and the configuration that enables it.
 */
public class DataWallet {

    public final DataWalletStore store;
    public final NorleNor.Configuration configuration;

    public DataWallet(final DataWalletStore store, final NorleNor.Configuration configuration) {
        this.store = store;
        this.configuration = configuration;
    }
}
