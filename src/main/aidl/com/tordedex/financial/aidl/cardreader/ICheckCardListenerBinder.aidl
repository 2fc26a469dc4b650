package com.tordedex.financial.aidl.cardreader;

import android.os.Bundle;

interface ICheckCardListenerBinder {
    void findMagstripeCard(in Bundle info);
    void findContactCard(in Bundle info);
    void findContactlessCard(in Bundle info);
    void findFelicaCard(in Bundle info);
    void onTimeout();
    void onError(int error, String msg);
}
