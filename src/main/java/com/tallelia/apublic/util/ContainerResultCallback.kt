/*
 * Handles the result of the tag container load that TagHelper starts. A successful container gets
 * its function-call callbacks registered, a listener for later versions, and is applied to the ad
 * settings; a failure is only logged.
 */
package com.tallelia.apublic.util

import android.util.Log
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.tagmanager.ContainerHolder
import com.tallelia.apublic.master.CustomApp

object ContainerResultCallback : ResultCallback<ContainerHolder> {
    override fun onResult(containerHolder: ContainerHolder) {
        // The holder is stored before the status check, so a failed holder is kept too.
        TagHelper.ContainerHolderSingleton.containerHolder = containerHolder
        val container = containerHolder.container
        if (container == null || !containerHolder.status.isSuccess) {
            CustomApp.log("TagHelper", "failure loading container", Log.ERROR)
            return
        }

        TagHelper.ContainerHolderSingleton.containerHolder = containerHolder
        TagHelper.ContainerLoadedCallback.registerCallbacksForContainer(container)
        containerHolder.setContainerAvailableListener(TagHelper.ContainerLoadedCallback())
        TagHelper.applyContainer(container)
    }
}
