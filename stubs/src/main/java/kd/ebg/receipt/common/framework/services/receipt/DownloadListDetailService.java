// Stand-in for the host platform: keeps the download details of each task in memory.
package kd.ebg.receipt.common.framework.services.receipt;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.ebg.receipt.common.model.receipt.DownloadListDetail;

public class DownloadListDetailService {

    private final Map<Long, List<DownloadListDetail>> details = new ConcurrentHashMap<>();

    public void save(long taskId, List<DownloadListDetail> list) {
        details.put(taskId, new ArrayList<>(list));
    }

    public List<DownloadListDetail> selectByRefId(long taskId) {
        return new ArrayList<>(details.getOrDefault(taskId, new ArrayList<>()));
    }
}
