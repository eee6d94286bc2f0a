[#ftl]
/**
  ******************************************************************************
  * File Name          : ${name}
  * Description        : This file provides code for the configuration
  *                      of the ${name} instances.
  ******************************************************************************
  */
[#assign guard = name?replace(".","_")?replace("/","")?replace("-","_")?upper_case]
/* Define to prevent recursive inclusion -------------------------------------*/
#ifndef __${guard}__
#define __${guard}__

#ifdef __cplusplus
 extern "C" {
#endif

/* Includes ------------------------------------------------------------------*/
[#list SWIPdatas as SWIP]
[#if SWIP.defines??]
[#list SWIP.defines as definition]
#define ${definition.name} ${definition.value}
[/#list]
[/#if]
[/#list]

#ifdef __cplusplus
}
#endif

#endif /* __${guard}__ */
