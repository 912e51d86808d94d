// Stand-in for the Cast SDK's Cast entry points (not served). The stand-in Chromecast launches
// any receiver application at once and gives it a new session id.
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public final class Cast {
    public static final Api<CastOptions> API = new Api<>();

    public static final CastApi CastApi = new CastApi() {
        private int sessions;

        @Override
        public PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client,
                                                                            String applicationId) {
            // Each launch succeeds at once with a counted id such as applicationId-1, unlike the
            // Cast SDK, where launching needs a connected client and can fail.
            final String sessionId = applicationId + "-" + (++sessions);
            PendingResult<ApplicationConnectionResult> pending = new PendingResult<>();
            pending.setResult(new ApplicationConnectionResult() {
                @Override
                public String getSessionId() {
                    return sessionId;
                }

                @Override
                public Status getStatus() {
                    return Status.RESULT_SUCCESS;
                }
            });
            return pending;
        }

        @Override
        public PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId) {
            PendingResult<Status> pending = new PendingResult<>();
            pending.setResult(Status.RESULT_SUCCESS);
            return pending;
        }
    };

    public interface CastApi {
        PendingResult<ApplicationConnectionResult> launchApplication(GoogleApiClient client, String applicationId);

        PendingResult<Status> stopApplication(GoogleApiClient client, String sessionId);
    }

    public interface ApplicationConnectionResult extends Result {
        String getSessionId();
    }

    public abstract static class Listener {
        public void onApplicationDisconnected(int statusCode) {
        }
    }

    public static final class CastOptions {
        private CastOptions() {
        }

        public static final class Builder {
            /**
             * Both arguments are ignored here, whereas the Cast SDK keeps them for the connection.
             */
            public Builder(CastDevice castDevice, Listener castListener) {
            }

            public CastOptions build() {
                return new CastOptions();
            }
        }
    }
}
