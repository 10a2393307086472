package webservice

import core.api.webservice.IdentityListener
import core.api.webservice.PushConfigListener

/** Told when what the app registration sends (identities, push configuration) changed, so that an update is sent. */
interface SyncListener : IdentityListener, PushConfigListener
