// Stand-in for the host platform: its task service, which the plug-in looks up and does not call.
package kd.ebg.receipt.common.framework.services.receipt;

public class DownloadTaskService {
}
