// Stand-in for the outside module com.calnolio.actor: promises of asynchronous results and actor transactions.
module com.calnolio.actor {
  exports com.calnolio.actor.async;
  exports com.calnolio.actor.objectbase;
}
