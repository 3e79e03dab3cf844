package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for Google Play's in-app billing service interface (not served here). It answers
 * unpaid: RESPONSE_CODE 0 and an empty INAPP_PURCHASE_ITEM_LIST. Only a test's own call to
 * Stub.setPurchasedForTest makes it report purchases.
 */
public interface IInAppBillingService extends IInterface {
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {
        private static final ArrayList<String> purchased = new ArrayList<>();

        /** For tests only: the product ids reported as bought from now on. */
        public static void setPurchasedForTest(String... productIds) {
            purchased.clear();
            for (String id : productIds) purchased.add(id);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            return new Stub();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle owned = new Bundle();
            owned.putInt("RESPONSE_CODE", 0);
            owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(purchased));
            return owned;
        }
    }
}
