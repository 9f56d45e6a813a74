// Stand-in for the Conviva SDK's ILoggingInterface: one of the platform services a SystemInterface
// is built from.
package com.conviva.api.system;

public interface ILoggingInterface {
}
