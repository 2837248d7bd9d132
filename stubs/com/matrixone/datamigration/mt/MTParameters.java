/*
 * Stand-in for the host's migration tool: the parameters it hands to IDataMigration.init.
 */
package com.matrixone.datamigration.mt;

public class MTParameters {
}
