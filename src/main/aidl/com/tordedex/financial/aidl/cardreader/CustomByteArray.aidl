package com.tordedex.financial.aidl.cardreader;

parcelable CustomByteArray;
