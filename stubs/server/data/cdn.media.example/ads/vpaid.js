// The VPAID unit of the ad server's interactive ad (vast/vpaid.xml): it plays the video of its
// parameters in the player's video slot; a tap on the slot asks the player to open its link.
window.getVPAIDAd = function () {
  var handlers = {}, video, slot, parameters = {};
  function fire(name, a, b, c) { if (handlers[name]) { handlers[name](a, b, c); } }
  return {
    handshakeVersion: function () { return '2.0'; },
    subscribe: function (callback, name) { handlers[name] = callback; },
    unsubscribe: function (name) { delete handlers[name]; },
    initAd: function (width, height, viewMode, bitrate, creativeData, environment) {
      parameters = JSON.parse(creativeData.AdParameters || '{}');
      slot = environment.slot;
      video = environment.videoSlot;
      video.src = parameters.video;
      video.addEventListener('playing', function () { fire('AdVideoStart'); });
      video.addEventListener('ended', function () { fire('AdVideoComplete'); fire('AdStopped'); });
      video.addEventListener('error', function () { fire('AdError', 'video error'); });
      slot.addEventListener('click', function () { fire('AdClickThru', parameters.clickThrough, '', true); });
      fire('AdLoaded');
    },
    startAd: function () { video.play(); fire('AdStarted'); },
    stopAd: function () { video.pause(); fire('AdStopped'); },
    pauseAd: function () { video.pause(); fire('AdPaused'); },
    resumeAd: function () { video.play(); fire('AdPlaying'); },
    skipAd: function () { video.pause(); fire('AdSkipped'); fire('AdStopped'); },
    resizeAd: function () { fire('AdSizeChange'); },
    expandAd: function () {},
    collapseAd: function () {},
    getAdLinear: function () { return true; },
    getAdDuration: function () { return video ? video.duration : -1; },
    getAdRemainingTime: function () { return video ? video.duration - video.currentTime : -1; },
    getAdVolume: function () { return video ? video.volume : 1; },
    setAdVolume: function (volume) { video.volume = volume; fire('AdVolumeChange'); },
    getAdSkippableState: function () { return false; }
  };
};
