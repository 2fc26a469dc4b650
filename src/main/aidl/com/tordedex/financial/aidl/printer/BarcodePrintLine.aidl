package com.tordedex.financial.aidl.printer;

parcelable BarcodePrintLine;
