// Stand-in for the Conviva SDK's ITimerInterface: one of the platform services a SystemInterface
// is built from.
package com.conviva.api.system;

public interface ITimerInterface {
}
