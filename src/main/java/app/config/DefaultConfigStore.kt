package app.config

/** The settings that [app.service.ServiceHolder] starts with. */
class DefaultConfigStore : ConfigStore
