package app.tagging;

import android.content.Context;
import android.os.AsyncTask;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.tagging.http.HttpClientImpl;
import app.tagging.log.Logger;

/**
 * Cette classe gère les messages qu'elle reçoit
 * dans un ThreadPoolExecutor
 * Chaque tag attend que le service d'envoi soit créé
 * avant d'être résolu puis envoyé.
 */
class TagDispatcher {

    /**
     * A single worker, so the init task runs before any tag and tags go out in call order. At most
     * 128 tasks wait; beyond that ThreadPoolExecutor rejects the task and sendTag throws
     * RejectedExecutionException.
     */
    private final Executor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128));
    private final ServiceInitTask initTask;

    /**
     * Cet object reçoit des tags et les envoie dans un pooled executor
     * de maniere séquentielle (un seul thread executor)
     *
     * @param context le contexte utilisé par notre lib
     */
    TagDispatcher(Context context) {
        initTask = new ServiceInitTask();
        // Queued first on the same executor, so every later TagSendTask finds it already finished
        // when get() is called.
        initTask.executeOnExecutor(executor, context);
    }

    /**
     * envoie un tag, le delegue à la classe initTask qui s'occupera de contacter
     * le serveur d'auth pour ensuite envoyer notre tag
     *
     * @param tag le tag à envoyer
     */
    void sendTag(String tag) {
        // Every task shares this one initTask, so all tags go through the same TaggerService and
        // cache.
        TagSendTask task = new TagSendTask(initTask);
        task.executeOnExecutor(executor, tag);
    }

    /**
     * Cette classe s'occupe d'envoyer le tag en background à l'aide
     * d'une AsyncTask
     */
    static class TagSendTask extends AsyncTask<String, Void, Void> {

        private final ServiceInitTask initTask;

        /**
         * Cette classe s'occupe d'envoyer le tag en background
         *
         * @param initTask la tache créant le tagger service lorsque l'on en a besoin
         */
        TagSendTask(ServiceInitTask initTask) {
            this.initTask = initTask;
        }

        protected Void doInBackground(String... tags) {
            try {
                // If init threw, get() throws ExecutionException for every tag, and each tag is
                // logged and dropped.
                TaggerService tagger = this.initTask.get();
                tagger.sendTag(tags[0]);
            } catch (InterruptedException | ExecutionException e) {
                Logger.debug("TagSender", "Error sending tag");
            }
            return null;
        }
    }

    /**
     * Simple AsyncTask qui créé le tagger service à l'aide des infos
     * dont il a besoin
     */
    static class ServiceInitTask extends AsyncTask<Context, Void, TaggerService> {

        /**
         * Runs on the worker thread, which keeps the blocking advertising-ID lookup off the main
         * thread. One HttpClientImpl serves both auth and hits, and their calls never overlap
         * because both run on that single thread.
         */
        protected TaggerService doInBackground(Context... context) {
            // Création des différents services
            HttpClientImpl httpClient = new HttpClientImpl();
            return new TaggerService(
                    new AdvertisingIdProvider(context[0]),
                    new CachingAuthService(new Clock(), new HttpAuthService(httpClient)),
                    new HitUrlBuilder(),
                    new SimpleHitSender(httpClient, new ScreenDeviceType(context[0]))
            );
        }
    }


}
