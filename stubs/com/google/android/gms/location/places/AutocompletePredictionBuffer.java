// Stand-in for Google Places' AutocompletePredictionBuffer: the predictions of one query and its
// status; its items can't be read after release().
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public final class AutocompletePredictionBuffer implements DataBuffer<AutocompletePrediction> {
    private final Status status;
    private List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = predictions;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public int getCount() {
        return predictions == null ? 0 : predictions.size();
    }

    @Override
    public AutocompletePrediction get(int position) {
        if (predictions == null) {
            throw new IllegalStateException("buffer released");
        }
        return predictions.get(position);
    }

    @Override
    public void release() {
        predictions = null;
    }
}
