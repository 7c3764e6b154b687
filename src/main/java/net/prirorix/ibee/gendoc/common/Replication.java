/*
 * Empty base type; ReplicationParser fills lists of it with DirReplication instances.
 */
package net.prirorix.ibee.gendoc.common;

public class Replication {
	
}
