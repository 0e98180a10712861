package oracle.apps.fnd.applcp.util;

import oracle.as.scheduler.MetadataService;
import oracle.as.scheduler.MetadataServiceException;
import oracle.as.scheduler.RuntimeService;
import oracle.as.scheduler.RuntimeServiceException;
import oracle.as.scheduler.metadata.MetadataServiceFactory;
import oracle.as.scheduler.runtime.Factory;

/**
 * Provides access to the ESS metadata and runtime services.
 */
public class ESSContext {

    /**
     * Public constructor.
     */
    public ESSContext() {
        super();
    }

    /**
     * Get the MetadataServiceCore from Service factory
     * @return MetadataService instance
     * @throws MetadataServiceException
     */
    public static MetadataService getMetadataService() throws MetadataServiceException {
        // Goes to the factory on every call; nothing is cached in this class.
        return MetadataServiceFactory.createServiceInstance();

    }

    /**
     * Get the RuntimeServiceCore from Service factory.
     * @return RuntimeService instance
     * @throws RuntimeServiceException
     */
    public static RuntimeService getRuntimeService() throws RuntimeServiceException {
        // Goes to the factory on every call; the concrete type is returned as the RuntimeService
        // interface.
        return Factory.getInstance();
    }
}
