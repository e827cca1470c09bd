package com.soltebex.sdk.perf.bidding;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The header bidding winner an ad response names: the network's adapter and its bid token.
 */
public class BluestackBiddingResponse implements Parcelable {

    private String adapter;
    private String bidToken;

    public BluestackBiddingResponse() {
    }

    protected BluestackBiddingResponse(Parcel in) {
        adapter = in.readString();
        bidToken = in.readString();
    }

    public String getAdapter() {
        return adapter;
    }

    public void setAdapter(String adapter) {
        this.adapter = adapter;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adapter);
        dest.writeString(bidToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BluestackBiddingResponse> CREATOR = new Creator<BluestackBiddingResponse>() {
        @Override
        public BluestackBiddingResponse createFromParcel(Parcel in) {
            return new BluestackBiddingResponse(in);
        }

        @Override
        public BluestackBiddingResponse[] newArray(int size) {
            return new BluestackBiddingResponse[size];
        }
    };
}
