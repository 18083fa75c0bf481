package com.lanrilor.sdk.p2p;

import android.os.Bundle;

import java.util.Comparator;

/*package*/class NewerDataComparator implements Comparator {

    final AbstractP2PChannel channel;

    NewerDataComparator(AbstractP2PChannel channel) {
        this.channel = channel;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNewer((Bundle) o1, (Bundle) o2);
    }

    /**
     * Determines which of two bundles contains newer data
     *
     * @param data1 First Bundle
     * @param data2 Second Bundle
     * @return 1 if data1 is more recent; -1 if data2 is more recent
     */
    public int compareNewer(Bundle data1, Bundle data2) {
        return channel.isNewerData(data2, data1) ? -1 : 1;
    }
}
