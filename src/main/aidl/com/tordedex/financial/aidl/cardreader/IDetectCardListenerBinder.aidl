package com.tordedex.financial.aidl.cardreader;

import android.os.Bundle;

interface IDetectCardListenerBinder {
    void findMagstripeCard(in Bundle info);
    void findContactCard(in Bundle info);
    void findContactlessCard(in Bundle info);
    void findFelicaCard(in Bundle info);
    void onError(int error, String msg);
}
