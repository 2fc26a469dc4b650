package com.tordedex.financial.aidl.emv;

parcelable EmvRevocationIPK;
