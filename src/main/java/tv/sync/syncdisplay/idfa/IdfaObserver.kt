/*
 * Callback receiving each advertising id that IdfaManager publishes.
 */
package tv.sync.syncdisplay.idfa

interface IdfaObserver {
    fun onIdfaChanged(idfa: String)
}
