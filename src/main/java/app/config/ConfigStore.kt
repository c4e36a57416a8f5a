package app.config

/** Where [app.service.ServiceHolder] keeps its settings. */
interface ConfigStore
