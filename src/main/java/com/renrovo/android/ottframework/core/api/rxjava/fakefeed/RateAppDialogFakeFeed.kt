/*
 * Holds three JSON feed texts, each describing one dialog, which FakeFeeds parses with Gson into
 * ResponseFeed objects. All three share one layout: a feed header, one vertical section, and one
 * item. In that item, displayType names the dialog kind and extensions are name:value strings. It
 * also holds action links whose rel and type are the same string, and a single logo image. The
 * feeds differ in the dialog kind, the bracketed title and subtitle names, and the number of
 * button extensions and action links. The rate feed has three of each, the feedback feed has two,
 * and the thanks feed has one.
 */
package com.renrovo.android.ottframework.core.api.rxjava.fakefeed

/*
    class for containing the static feed of rate dialogs
*/
class RateAppDialogFakeFeed{

    /**
     * The texts are read through the class name without an instance, as FakeFeeds does; each is a
     * val built once when the companion object is initialized.
     */
    companion object {
        /**
         * Rate dialog feed with item displayType d3:layout:item:dialog:rate. It has three
         * extensions, positiveButton, bottomButton and negativeButton, and three links with rel
         * positive, later and negative. The spaces before the opening brace are whitespace that
         * the JSON parser skips. The extensions use the same name:value form that
         * convertExtensionsBackward produces. Each link's rel and type are equal, unlike the links
         * convertLinksBackward builds, whose type is the CLICK behavior name.
         */
        val rateDialogFeed =
           "           {\n" +
                   "  \"id\": \"fada0aed4f5e4202gndgac86ff606aa7d\",\n" +
                   "  \"version\": \"1\",\n" +
                   "  \"title\": \"\",\n" +
                   "  \"buildDate\": \"2018-11-12T16:29:23.240Z\",\n" +
                   "  \"offlineAvailability\": false,\n" +
                   "  \"sections\": [\n" +
                   "    {\n" +
                   "      \"id\": \"8b543hsfv9c1de91405e87713635e577bb08\",\n" +
                   "      \"title\": \"\",\n" +
                   "      \"type\": \"d3:layout:section:vertical\",\n" +
                   "      \"subtitle\": \"\",\n" +
                   "      \"links\": [],\n" +
                   "      \"tags\": [],\n" +
                   "      \"description\": \"\",\n" +
                   "      \"visibility\": \"\",\n" +
                   "      \"items\": [\n" +
                   "        {\n" +
                   "          \"id\": \"71c8e1rwujwn54m17cb1555d1db2bf28c1\",\n" +
                   "          \"title\": \"[inAppRatingPage1Title]\",\n" +
                   "          \"subtitle\": \"[inAppRatingPage1Description]\",\n" +
                   "          \"description\": \"\",\n" +
                   "          \"dateTime\": \"\",\n" +
                   "          \"displayType\": \"d3:layout:item:dialog:rate\",\n" +
                   "          \"category\": {\n" +
                   "            \"id\": \"83ad752b2654j3x85facaa3d42d096\",\n" +
                   "            \"description\": \"\",\n" +
                   "            \"title\": \"\",\n" +
                   "            \"subTitle\": \"\",\n" +
                   "            \"type\": \"\"\n" +
                   "          },\n" +
                   "          \"visibility\": \"\",\n" +
                   "          \"tags\": [],\n" +
                   "          \"extensions\": [\n" +
                   "            \"positiveButton:[inAppRatingPage1Yes]\",\n" +
                   "            \"bottomButton:[inAppRatingPage1Remid]\",\n" +
                   "            \"negativeButton:[inAppRatingPage1No]\"\n" +
                   "          ],\n" +
                   "          \"links\": [ {\n" +
                   "              \"rel\": \"d3:action:dialog:rate:positive\",\n" +
                   "              \"href\": \"\",\n" +
                   "              \"type\": \"d3:action:dialog:rate:positive\"\n" +
                   "            },\n" +
                   "             {\n" +
                   "              \"rel\": \"d3:action:dialog:rate:later\",\n" +
                   "              \"href\": \"\",\n" +
                   "              \"type\": \"d3:action:dialog:rate:later\"\n" +
                   "            },\n" +
                   "             {\n" +
                   "              \"rel\": \"d3:action:dialog:rate:negative\",\n" +
                   "              \"href\": \"\",\n" +
                   "              \"type\": \"d3:action:dialog:rate:negative\"\n" +
                   "            }],\n" +
                   "          \"images\": [\n" +
                   "            {\n" +
                   "              \"rel\": \"d3:data:image:logo\",\n" +
                   "              \"href\": \"http://logo.image\",\n" +
                   "              \"type\": \"d3:data:image:logo\"\n" +
                   "            }\n" +
                   "          ]\n" +
                   "        }\n" +
                   "        ]\n" +
                   "    }\n" +
                   "    ]\n" +
                   "}"

        /**
         * Feedback dialog feed with item displayType d3:layout:item:dialog:feedback. It has two
         * extensions, positiveButton and bottomButton, and two links with rel positive and
         * negative. There is no negativeButton extension here, so the button names and link names
         * do not share one naming. Like the other feeds, its title and subtitle hold bracketed
         * names rather than display text.
         */
        val feedbackDialogFeed =
                "{\n" +
                "  \"id\": \"fada0aed4f5e4205aa7ac83j9f39vaa7d\",\n" +
                "  \"version\": \"1\",\n" +
                "  \"title\": \"\",\n" +
                "  \"buildDate\": \"2018-11-12T16:29:23.240Z\",\n" +
                "  \"offlineAvailability\": false,\n" +
                "  \"sections\": [\n" +
                "    {\n" +
                "      \"id\": \"8b5c34hfsfvs66jss635e577bb08\",\n" +
                "      \"title\": \"\",\n" +
                "      \"type\": \"d3:layout:section:vertical\",\n" +
                "      \"subtitle\": \"\",\n" +
                "      \"links\": [],\n" +
                "      \"tags\": [],\n" +
                "      \"description\": \"\",\n" +
                "      \"visibility\": \"\",\n" +
                "      \"items\": [\n" +
                "        {\n" +
                "          \"id\": \"71c8e10e434hsbxzd555d1db2bf28c1\",\n" +
                "          \"title\": \"[inAppRatingPage2Title]\",\n" +
                "          \"subtitle\": \"[inAppRatingPage2Description]\",\n" +
                "          \"description\": \"\",\n" +
                "          \"dateTime\": \"\",\n" +
                "          \"displayType\": \"d3:layout:item:dialog:feedback\",\n" +
                "          \"category\": {\n" +
                "            \"id\": \"83ad752b34yj65jsga85facaa3d42d096\",\n" +
                "            \"description\": \"\",\n" +
                "            \"title\": \"\",\n" +
                "            \"subTitle\": \"\",\n" +
                "            \"type\": \"\"\n" +
                "          },\n" +
                "          \"visibility\": \"\",\n" +
                "          \"tags\": [],\n" +
                "          \"extensions\": [\n" +
                "            \"positiveButton:[inAppRatingPage2Send]\",\n" +
                "            \"bottomButton:[inAppRatingPage2NoThanks]\"\n" +
                "          ],\n" +
                "          \"links\": [\n" +
                "            {\n" +
                "              \"rel\": \"d3:action:dialog:feedback:positive\",\n" +
                "              \"href\": \"\",\n" +
                "              \"type\": \"d3:action:dialog:feedback:positive\"\n" +
                "            },\n" +
                "             {\n" +
                "              \"rel\": \"d3:action:dialog:feedback:negative\",\n" +
                "              \"href\": \"\",\n" +
                "              \"type\": \"d3:action:dialog:feedback:negative\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"images\": [\n" +
                "            {\n" +
                "              \"rel\": \"d3:data:image:logo\",\n" +
                "              \"href\": \"http://logo.image\",\n" +
                "              \"type\": \"d3:data:image:logo\"\n" +
                "            }\n" +
                "          ]\n" +
                "        }\n" +
                "        ]\n" +
                "    }\n" +
                "    ]\n" +
                "}"

        /**
         * Thanks dialog feed with item displayType d3:layout:item:dialog:thanks. It has a single
         * bottomButton extension and a single link with rel close. It has no positive or negative
         * entries, so readers of this item see one button and one action. As in the rate feed, the
         * text starts with spaces before the opening brace, which the JSON parser skips.
         */
        val thanksDialogFeed =
                "    {\n" +
                "  \"id\": \"fada0aed4f545itykdhdj7ac86ff606aa7d\",\n" +
                "  \"version\": \"1\",\n" +
                "  \"title\": \"\",\n" +
                "  \"buildDate\": \"2018-11-12T16:29:23.240Z\",\n" +
                "  \"offlineAvailability\": false,\n" +
                "  \"sections\": [\n" +
                "    {\n" +
                "      \"id\": \"8b5c23thsmeye25e87713635e577bb08\",\n" +
                "      \"title\": \"\",\n" +
                "      \"type\": \"d3:layout:section:vertical\",\n" +
                "      \"subtitle\": \"\",\n" +
                "      \"links\": [],\n" +
                "      \"tags\": [],\n" +
                "      \"description\": \"\",\n" +
                "      \"visibility\": \"\",\n" +
                "      \"items\": [\n" +
                "        {\n" +
                "          \"id\": \"71c8e100143c416583kdhgdh1db2bf28c1\",\n" +
                "          \"title\": \"[inAppRatingPage3Title]\",\n" +
                "          \"subtitle\": \"[inAppRatingPage3Description]\",\n" +
                "          \"description\": \"\",\n" +
                "          \"dateTime\": \"\",\n" +
                "          \"displayType\": \"d3:layout:item:dialog:thanks\",\n" +
                "          \"category\": {\n" +
                "            \"id\": \"83ad752b26f54usht54wfacaa3d42d096\",\n" +
                "            \"description\": \"\",\n" +
                "            \"title\": \"\",\n" +
                "            \"subTitle\": \"\",\n" +
                "            \"type\": \"\"\n" +
                "          },\n" +
                "          \"visibility\": \"\",\n" +
                "          \"tags\": [],\n" +
                "          \"extensions\": [\n" +
                "            \"bottomButton:[inAppRatingPage3Close]\"\n" +
                "          ],\n" +
                "          \"links\": [\n" +
                "            {\n" +
                "              \"rel\": \"d3:action:dialog:thanks:close\",\n" +
                "              \"href\": \"\",\n" +
                "              \"type\": \"d3:action:dialog:thanks:close\"\n" +
                "            }\n" +
                "          ],\n" +
                "          \"images\": [\n" +
                "            {\n" +
                "              \"rel\": \"d3:data:image:logo\",\n" +
                "              \"href\": \"http://logo.image\",\n" +
                "              \"type\": \"d3:data:image:logo\"\n" +
                "            }\n" +
                "          ]\n" +
                "        }\n" +
                "        ]\n" +
                "    }\n" +
                "    ]\n" +
                "}"
    }
}
