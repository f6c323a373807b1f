package cn.com.talrevex.application.boot.api.remoteservice;

import cn.com.talrevex.application.boot.api.domain.dto.SceneDto;
import cn.com.talrevex.boot.exception.BizException;
import cn.com.talrevex.boot.netflix.feign.AdvancedFeignClient;

import java.util.List;

/**
 * Feign client for scenes and their owners, kept as owner ids per scene. isOwner is declared as a
 * boxed Boolean, so unboxing it directly assumes a non-null reply.
 */
@AdvancedFeignClient
public interface RemoteSceneService {

    /**
     * 查询场景
     * @param sceneId
     * @return
     */
    SceneDto findScene(Long sceneId);

    /**
     * 查询所有的场景<br/>
     * 无界数据操作
     *
     * @return
     */
    List<SceneDto> findAllScene();

    /**
     * 保存
     *
     * @param scene
     */
    void saveScene(SceneDto scene);

    /**
     * 加入场景拥有者
     *
     * @param sceneId
     * @param ownerId
     */
    void addSceneOwner(Long sceneId, Long ownerId) throws BizException;

    /**
     * 清除场景拥有者
     *
     * @param sceneId
     * @param ownerId
     */
    void deleteSceneOwner(Long sceneId, Long ownerId);

    /**
     * 获取场景拥有者
     *
     * @param sceneId
     * @return
     */
    List<Long> findOwnerIds(Long sceneId);

    /**
     * 判断是否是场景的拥有者
     *
     * @param sceneId
     * @param ownerId
     * @return
     */
    Boolean isOwner(Long sceneId, Long ownerId);
}
