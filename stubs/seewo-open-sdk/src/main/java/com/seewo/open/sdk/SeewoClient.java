/*
 * Stand-in for the Seewo open-platform SDK (com.seewo.open.sdk), which no registry serves.
 */
package com.seewo.open.sdk;

public interface SeewoClient {
    <R> R invoke(OpenApiRequest<?, R> request);
}
