/**
 * Classes shared between the model layer and its viewers: the views of identifiables handed to the
 * user interface and the notification keys events are addressed by.
 */
module identifiable_shared {
  requires transitive ln.base_data;
  requires transitive annotations;

  exports com.calnolio.identifiable.shared.datamodel;
  exports com.calnolio.identifiable.shared.notification;
}
