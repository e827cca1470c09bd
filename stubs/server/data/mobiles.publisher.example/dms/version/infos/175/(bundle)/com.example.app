{
  "exception": false,
  "versionCode": 2,
  "marketLink": "market://details?id=com.tallelia.apublic",
  "langue": {
    "fr_FR": {
      "alertTitle": "Nouvelle version",
      "alertText": "Une nouvelle version de Public est disponible."
    }
  },
  "voting": [
    {
      "langue": {
        "fr_FR": {
          "title": "Votre avis compte",
          "msg": "Vous aimez Public ? Donnez-lui une note !"
        }
      },
      "url": "market://details?id=com.tallelia.apublic"
    }
  ]
}
