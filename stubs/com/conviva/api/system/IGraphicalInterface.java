// Stand-in for the Conviva SDK's IGraphicalInterface: one of the platform services a SystemInterface
// is built from.
package com.conviva.api.system;

public interface IGraphicalInterface {
}
