package app.tagging;

import android.net.Uri;

import java.util.Random;

import javax.annotation.Nullable;

final class HitUrlBuilder implements UrlBuilder {

    private final Random random = new Random();

    @Override
    public Uri buildUri(String destination, String tag, @Nullable String adId) {
        // on reconstruit l'URI à partir des éléments de la destination, puis on ajoute le tag au chemin
        Uri u = Uri.parse(destination);
        // Only the scheme, authority and path of destination are kept, and any query or fragment
        // is dropped. appendPath percent-encodes the tag, so "Site1|Rub2" stays a single path
        // segment.
        Uri.Builder builder = new Uri.Builder()
                .scheme(u.getScheme())
                .authority(u.getAuthority())
                .path(u.getPath())
                .appendPath(tag);
        if (adId != null) builder.appendQueryParameter("did", adId);
        // on ajoute l’aléatoire, le paramètre "tn" et la version
        builder
                .appendQueryParameter("n", String.valueOf(random.nextInt()))
                .appendQueryParameter("tn", "on-android")
                .appendQueryParameter("v", "1.0.1");
        return builder.build();
    }

}
