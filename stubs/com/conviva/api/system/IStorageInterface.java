// Stand-in for the Conviva SDK's IStorageInterface: one of the platform services a SystemInterface
// is built from.
package com.conviva.api.system;

public interface IStorageInterface {
}
