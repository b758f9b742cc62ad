package com.calnolio.identifiable.database.model;

import com.calnolio.lisa.util.SoftwareVersion;

/**
 * Contains various meta information, that is especially stored when
 * some data is exported and is the used for importing that data again.
 */
public interface RestoreMetaInformation {

  /**
   * @return software version specified within the export
   */
  SoftwareVersion getSoftwareVersion();

}
